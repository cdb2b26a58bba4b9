#!/usr/bin/env bash
# Compiles the app's resources (src/main/res) with every unpacked AAR's res into target/app.ap_
# and writes R.java for the app, for each AAR's package and for each R package that the sources
# in the build use (their own R.java files of the first commit aside). Called by the pom.
set -euo pipefail
base=$1; target=$2
rdir=$target/generated-sources/r
fw=/usr/share/android-framework-res/framework-res.apk
[ -f "$fw" ] || { echo "missing $fw: apt-get install aapt android-framework-res" >&2; exit 1; }
pkgs=$(python3 "$base/scripts/r-packages.py" "$target/build-src" "$target/aars")
args=()
for d in "$target"/aars/*/res; do [ -d "$d" ] && args+=(-S "$d"); done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
rm -rf "$rdir"; mkdir -p "$rdir"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${args[@]}" "${assets[@]}" \
  -I "$fw" -J "$rdir" -F "$target/app.ap_" --extra-packages "$pkgs"
