#!/usr/bin/env bash
# Puts each unpacked AAR's classes on the class path and builds R and the resource package with aapt.
set -euo pipefail
base=$1; target=$2
aars=$target/aars; classes=$target/classes; gen=$target/generated-sources/r
mkdir -p "$classes" "$gen"
res_args=(); packages=()
for aar in "$aars"/*.aar; do
  dir=${aar%.aar}/
  [ "$aar" -nt "$dir" ] && rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
  for jar in "$dir"classes.jar "$dir"libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && packages+=("$pkg")
done
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
res=(); [ -d "$base/src/main/res" ] && res=(-S "$base/src/main/res")
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" \
  "${res[@]}" "${res_args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" -F "$target/resources.ap_" --extra-packages "$extra"
