#!/bin/bash
# Unpacks each AAR that Maven copied (its classes.jar into the classes folder, where javac and the
# tests find it), then runs Debian's aapt over the app's resources and those of its AARs: it writes R for the app,
# for its libraries' packages and for each AAR package that reads its own R, the resource APK
# that Robolectric loads, and the test_config.properties that points Robolectric at both.
set -e
aars=$1 out=$2 framework=$3
cd "$(dirname "$0")"
classes=$out/classes
mkdir -p "$classes"
for file in "$aars"/*.aar; do
  aar=${file%.aar}
  if [ ! -d "$aar" ] || [ "$file" -nt "$aar" ]; then
    rm -rf "$aar" && unzip -q -o "$file" -d "$aar"
    [ -f "$aar/classes.jar" ] && unzip -q -o "$aar/classes.jar" -d "$classes"
  fi
done
res=(-S src/main/res)
packages=lorraro.im:lorraro.uxkit.album:lorraro.uxkit.qrcode
for aar in "$aars"/*/; do
  # AndroidX 1.0.0 repeats the support library's resources: its packages get R, not a second copy
  case $aar in */androidx.*) ;; *) [ -d "$aar/res" ] && res+=(-S "$aar/res") ;; esac
  if [ -s "$aar/R.txt" ]; then
    packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)
  fi
done
mkdir -p "$out/generated-sources/r" "$out/generated-test-resources/com/android/tools"
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml "${res[@]}" \
  -A src/main/assets -I "$framework" -J "$out/generated-sources/r" -F "$out/resources.ap_" \
  --extra-packages "$packages"
cat > "$out/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=io.quanorix.hashare
PROPS
