#!/bin/bash
# Takes the Android archives (aar) that Maven copied to target/aars apart: their classes go on the
# class path, their res/ goes to Debian's aapt as overlays. aapt then makes R for com.obsatix and
# for each archive's package, and the resource apk that Robolectric loads.
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/aar $T/classes $T/aar-test-classes $T/generated-sources/r $T/test-classes/com/android/tools
res=(-S src/main/res)
pkgs=()
for a in $T/aars/*.aar; do
  n=$(basename "$a" .aar)
  d=$T/aar/$n
  if [ ! -d "$d" ] || [ "$a" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$a" -d "$d"
    case $n in
      monitor-*|espresso-*) out=$T/aar-test-classes ;;
      *) out=$T/classes ;;
    esac
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -d $out -x 'META-INF/*'
    done
  fi
  case $n in monitor-*|espresso-*) continue ;; esac
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
if [ ! -f $T/android-all-nobuild.jar ]; then
  cp "$(find "$1"/org/robolectric/android-all/15-robolectric-14663667-2 -name '*.jar' | head -1)" $T/android-all-nobuild.jar
  zip -q -d $T/android-all-nobuild.jar 'android/os/Build.class' 'android/os/Build$*'
fi
[ -f src/main/AndroidManifest.xml ] || { echo "android.sh: no manifest yet"; exit 0; }
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
  -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.obsatix
PROPS
