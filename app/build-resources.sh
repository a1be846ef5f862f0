#!/usr/bin/env bash
# The resource step: Debian's aapt packages the app's manifest and res/ with every AAR's res/ into
# target/resources.ap_, writes R for each library package whose R.txt is not empty, and writes the
# properties Robolectric reads. The app's own R.java (in src/main/java) keeps its ids: aapt's R for
# that package is not compiled.
set -euo pipefail
main=$1 aars=$2 out=$3
framework=/usr/share/android-framework-res/framework-res.apk
gen=$out/generated-sources/r
rm -rf "$gen" && mkdir -p "$gen" "$out/test-config/com/android/tools"

res_args=(-S "$main/res")
packages=()
for dir in "$aars"/*/; do
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay --no-crunch -M "$main/AndroidManifest.xml" -I "$framework" \
  "${res_args[@]}" --extra-packages "$extra" -J "$gen" -F "$out/resources.ap_"
rm -rf "$gen/com/prilatix/bjjathlete"

cat > "$out/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.prilatix.bjjathlete
PROPS
