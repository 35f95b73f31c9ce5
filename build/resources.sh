#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes on the class path and runs
# Debian's aapt over the app's resources, every AAR's resources and the merged assets, making R and
# the resource package that Robolectric reads.
# Usage: resources.sh <target dir> <framework-res.apk> <resource package to write>
set -euo pipefail
target=$1; framework=$2; apk=$3
base=$(cd "$target/.." && pwd)
unpacked=$target/aar; assets=$target/assets; gen=$target/generated-sources/r
mkdir -p "$unpacked" "$assets" "$gen" "$target/classes" "$target/test-classes"
res_args=(-S "$base/src/main/res"); packages=()
cp -r "$base/src/main/assets/." "$assets/"
for scope in main test; do
  classes=$target/classes; [ "$scope" = test ] && classes=$target/test-classes
  for aar in "$target/aars/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    dir=$unpacked/$(basename "$aar" .aar)
    if [ ! -d "$dir" ]; then
      unzip -q -o "$aar" -d "$dir"
      for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        # exit code 11: the jar holds nothing but META-INF
        [ ! -e "$jar" ] || unzip -q -o "$jar" -x 'META-INF/*' -d "$classes" || [ $? -eq 11 ]
      done
    fi
    [ "$scope" = main ] || continue
    [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$assets/"
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      res_args+=(-S "$dir/res")
      packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
  done
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" \
  -A "$assets" -I "$framework" -J "$gen" --extra-packages "$extra" -F "$apk"
