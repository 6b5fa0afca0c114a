#!/usr/bin/env bash
# Run by Maven (pom.xml, generate-sources): unpacks each AAR that target/aar holds, puts its
# classes on the class path (the androidx.test ones on the test class path), and links the app's
# resources with those of every AAR through Debian's aapt: R.java for the app and for every library
# with resources, and target/resources.apk, which Robolectric loads (test_config.properties).
set -euo pipefail
cd "$(dirname "$0")"
target="$PWD/target"
res=()
pkgs=()
for aar in "$target"/aar/*.aar; do
  dir="${aar%.aar}"
  rm -rf "$dir"
  unzip -qo "$aar" -d "$dir"
  case "$(basename "$aar")" in
    androidx.test.*) out="$target/test-classes" ;;
    *) out="$target/classes" ;;
  esac
  mkdir -p "$out"
  if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$out" -x 'META-INF/*'; fi
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
  fi
done
mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$target/generated-sources/r" -F "$target/resources.apk"
mkdir -p "$target/test-classes/com/android/tools"
echo "android_resource_apk=$target/resources.apk" > "$target/test-classes/com/android/tools/test_config.properties"
