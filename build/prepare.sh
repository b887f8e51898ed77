#!/usr/bin/env bash
# Unpacks the support library's AARs onto the class path, lays out the assets (build/pdfjs.sh),
# makes R with Debian's aapt,
# tells Robolectric where the resources are, and builds the packer's empty native library.
set -euo pipefail
base="$1"; out="$2"
cd "$base"
mkdir -p "$out/aar-x" "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r" "$out/native"
res=(-S src/main/res); pkgs=()
for aar in "$out"/aar/*.aar; do
  name=$(basename "$aar" .aar); dir="$out/aar-x/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"; (cd "$dir" && jar xf "$aar")
    [ -f "$dir/classes.jar" ] && (cd "$out/classes" && jar xf "$dir/classes.jar")
    for j in "$dir"/libs/*.jar; do [ -f "$j" ] && (cd "$out/classes" && jar xf "$j"); done
  fi
  rm -rf "$out/classes/META-INF"
  case "$name" in
    com.android.support.recyclerview-v7-*)
      res+=(-S "$dir/res"); pkgs+=(android.support.v7.recyclerview);;
  esac
done
extra=$(IFS=:; echo "${pkgs[*]:-}")
bash "$base/build/pdfjs.sh" "$base" "$out"
aapt package -f -m --auto-add-overlay -J "$out/generated-sources/r" -M src/main/AndroidManifest.xml \
  "${res[@]}" ${extra:+--extra-packages "$extra"} \
  -A "$out/assets" -I /usr/share/android-framework-res/framework-res.apk -F "$out/resources.ap_"
cat > "$out/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$out/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.sun.androidapp
P
gcc -shared -fPIC -o "$out/native/libsecidea-native.so" stubs/native/secidea-native.c
