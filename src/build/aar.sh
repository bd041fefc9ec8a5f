#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AARs that Maven copied to target/aars and target/test-aars,
# puts their classes on the class path (target/classes, target/test-aar-classes), compiles src/main/res
# with each AAR's res/ through Debian's aapt into R.java and a resources .apk, and writes the
# test_config.properties through which Robolectric loads them.
set -euo pipefail
target=$1; pkg=$2
base=$(cd "$(dirname "$0")/../.." && pwd)
main="$base/src/main"
out="$target/aapt"
rm -rf "$out" "$target/aar" && mkdir -p "$out/gen" "$target/aar" "$target/classes" "$target/test-aar-classes"

res_args=(-S "$main/res")
packages=com.google.android.gms
unpack() { # aar file, class dir
  local dir="$target/aar/$(basename "$1" .aar)"
  mkdir -p "$dir" && unzip -q -o "$1" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do # exit 11: a jar with nothing but META-INF
    [ -f "$jar" ] && { unzip -qq -o "$jar" -x "META-INF/*" -d "$2" 2>/dev/null || [ $? = 11 ]; }
  done
  return 0
}
for aar in "$target"/aars/*.aar; do
  unpack "$aar" "$target/classes"
  dir="$target/aar/$(basename "$aar" .aar)"
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
done
# card.io's classes are built for Android: class file version 51 without stack map frames, which the
# JVM refuses to verify; marked version 50, they are verified by type inference instead.
if [ -d "$target/classes/io/card" ]; then
  find "$target/classes/io/card" -name '*.class' -print0 | xargs -0 -r \
    perl -0777 -pi -e 'substr($_, 6, 2) = "\x00\x32" if substr($_, 6, 2) eq "\x00\x33"'
fi
for aar in "$target"/test-aars/*.aar; do
  [ -f "$aar" ] && unpack "$aar" "$target/test-aar-classes"
done

assets=()
[ -d "$main/assets" ] && assets=(-A "$main/assets")
aapt package -f -m --auto-add-overlay --extra-packages "$packages" \
  -M "$main/AndroidManifest.xml" "${res_args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/gen" -F "$out/resources.ap_"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=$main/AndroidManifest.xml
android_custom_package=$pkg
PROPS
