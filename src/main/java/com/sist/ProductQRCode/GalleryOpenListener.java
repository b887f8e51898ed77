package com.sist.ProductQRCode;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.sist.ProductQRCode.Custom.PictureSelector.PictureItemListener;
import com.sun.androidapp.R;

/**
 * Opens the image picker for the activity, with cropping and compression on.
 */
final class GalleryOpenListener implements PictureItemListener{
    final AuthenticationActivity activity;

    GalleryOpenListener(AuthenticationActivity activity) {
        this.activity=activity;
    }

    @Override
    public final void openGallery() {
        // maxCount is read each time the gallery opens, so a changed limit applies to the next
        // open. At least one image must be picked. Request code 188 tags this result when it
        // returns to the activity, so the activity must check for the same value.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .maxSelectNum(activity.maxCount)// 最大图片选择数量 int
                .minSelectNum(1)// 最小选择数量 int
                .imageSpanCount(4)// 每行显示个数 int
                .selectionMode(PictureConfig.MULTIPLE)
                .previewImage(true)// 是否可预览图片 true or false
                .previewVideo(false)// 是否可预览视频 true or false
                .enablePreviewAudio(false) // 是否可播放音频 true or false
                .isCamera(true)// 是否显示拍照按钮 true or false
                .isZoomAnim(true) // 图片列表点击 缩放效果
                .enableCrop(true)// 是否裁剪 true or false
                .compress(true)// 是否压缩 true or false
                .synOrAsy(true)//同步true或异步false 压缩
                .withAspectRatio(0,0)// int 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .hideBottomControls(false)// 是否隐藏uCrop工具栏 true or false
                .isGif(true)// 是否显示gif图片 true or false
                .freeStyleCropEnabled(false)// 裁剪框是否可拖拽 true or false
                .circleDimmedLayer(false)// 是否圆形裁剪 true or false
                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .openClickSound(false)// 是否开启点击声音 true or false
                .isDragFrame(false)
                .minimumCompressSize(1024)
                .rotateEnabled(false) // 裁剪是否可旋转图片
                .scaleEnabled(true)// 裁剪是否可放大缩小图片
                .forResult(188);

    }
}
