package com.sist.ProductQRCode;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.sun.androidapp.R;

/**
 * Opens the image picker for the upload screen. The selection comes back through onActivityResult
 * with PictureConfig.CHOOSE_REQUEST.
 */
final class GalleryOpenListener2 implements com.sist.ProductQRCode.Custom.PictureSelector.PictureItemListener {
    final InvoicingAttachUploadActivity activity;

    GalleryOpenListener2(InvoicingAttachUploadActivity invoicingAttachUploadActivity) {
        activity = invoicingAttachUploadActivity;
    }

    /**
     * Image-only picker allowing 1 to 6 images, 4 per row, with camera, crop and compression. GIFs
     * are listed. Images under 1024 KB are not compressed. Crop allows scaling but not rotation or
     * dragging the frame.
     */
    @Override
    public final void openGallery() {
        // 打开相册
        PictureSelector.create(activity).openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .maxSelectNum(6)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选
                .previewImage(true)// 是否可预览图片
                .previewVideo(false)// 是否可预览视频
                .enablePreviewAudio(false) // 是否可播放音频
                .isCamera(true)// 是否显示拍照按钮 ture or false
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .enableCrop(true)// 是否裁剪
                .compress(true)// 是否压缩
                .synOrAsy(true)// 同步true或异步false
                // 压缩
                .withAspectRatio(0, 0)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .hideBottomControls(false)// 是否显示uCrop工具栏
                .isGif(true)// 是否显示gif图片
                .freeStyleCropEnabled(false)// 裁剪框是否可拖拽
                .circleDimmedLayer(false)// 是否圆形裁剪
                .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(true)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .openClickSound(false)// 是否开启点击声音
                .isDragFrame(false)// 是否可拖动裁剪框(固定)
                .minimumCompressSize(1024)// 小于多少kb的图片不压缩
                .rotateEnabled(false) // 裁剪是否可旋转图片
                .scaleEnabled(true)// 裁剪是否可放大缩小图片
                .forResult(PictureConfig.CHOOSE_REQUEST);// 结果回调onActivityResult code
    }
}
