#!/usr/bin/env bash
# Unpacks the AAR libraries (their classes into target/classes, the test ones' into target/test-classes), then links
# the app's and the libraries' resources: R.java for the app and every library package, and the resource apk that
# the tests read. Arguments: target folder, framework-res.apk, project folder.
set -euo pipefail
target=$1; framework=$2; base=$3
unpack() { # aar, folder for its classes
  local lib=${1%.aar}
  [ -d "$lib" ] && return
  mkdir -p "$lib" "$2" && (cd "$lib" && jar xf "$1")
  for j in "$lib"/classes.jar "$lib"/libs/*.jar; do [ -f "$j" ] && (cd "$2" && jar xf "$j"); done
  return 0
}
for aar in "$target"/aar-test/*.aar; do [ -f "$aar" ] && unpack "$aar" "$target/test-classes"; done
args=(-M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res")
pkgs=()
for aar in "$target"/aar/*.aar; do
  unpack "$aar" "$target/classes"
  lib=${aar%.aar}
  [ -d "$lib/res" ] && args+=(-S "$lib/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib/AndroidManifest.xml" | head -1)")
done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --extra-packages "$extra" -I "$framework" -J "$target/generated-sources/r" -F "$target/resources.ap_" "${args[@]}"
