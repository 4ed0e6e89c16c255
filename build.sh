#!/bin/bash
# Does what Maven can't for Android: unpacks the support library AARs that Maven copied into
# target/aars onto the class path, and runs Debian's aapt over the app's and the AARs' resources,
# giving the R classes and the resource apk that Robolectric reads (test_config.properties).
set -e
cd "$(dirname "$0")"
T=target
mkdir -p $T/aar $T/classes $T/generated-sources/r $T/test-classes/com/android/tools
res=(-S src/main/res)
pkgs=()
for a in $T/aars/*.aar; do
  d=$T/aar/$(basename "$a" .aar)
  rm -rf "$d"; mkdir -p "$d"; unzip -qo "$a" -d "$d"
  # Robolectric's own AARs (androidx.test) go on the test class path only
  case "$d" in *androidx.test*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d $out; fi
  if [ -d "$d/res" ] && [ $out = $T/classes ]; then res+=(-S "$d/res"); fi
  pkgs+=($(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2))
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/ye.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/ye.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.ye
PROPS
