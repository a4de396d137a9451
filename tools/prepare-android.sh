#!/usr/bin/env bash
# Unpacks the AAR libraries onto the class paths and compiles the resources with Debian's aapt
# (see README). Run by Maven in generate-sources, from the project root.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes $T/aar $T/generated-sources/r
rm -rf $T/generated-sources/r/*
resdirs=(); pkgs=()
unpack() { # aar, class dir
  local aar=$1 out=$2 name; name=$(basename "$aar" .aar)
  local dir=$T/aar/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    # aapt1 does not know the aapt2 shorthand <id name="x"/>
    if [ -d "$dir/res" ]; then
      grep -rl '<id name=' "$dir/res" | xargs -r sed -i 's/<id name="\([^"]*\)"\s*\/>/<item type="id" name="\1"\/>/g' || true
    fi
  fi
  if [ -f "$dir/classes.jar" ]; then unzip -qo "$dir/classes.jar" -d "$out"; fi
  for j in "$dir"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d "$out"; fi; done
  if [ "$out" = "$T/classes" ]; then
    if [ -d "$dir/res" ]; then resdirs+=(-S "$dir/res"); fi
    if [ -s "$dir/R.txt" ]; then
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
  fi
}
runtime=$(tr ':' '\n' < $T/aar-runtime.txt | grep '\.aar$' || true)
for a in $runtime; do unpack "$a" $T/classes; done
for a in $(tr ':' '\n' < $T/aar-test.txt | grep '\.aar$' || true); do
  grep -qxF "$a" <<<"$runtime" || unpack "$a" $T/test-classes
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FW \
  -S src/main/res "${resdirs[@]}" --extra-packages "$extra" \
  -J $T/generated-sources/r --output-text-symbols $T -F $T/resources.ap_
# The app's R class is src/main/java/.../R.java (the first commit's): drop aapt's copy, but fail
# when one of R.java's numbers differs from what aapt assigned.
rm -f $T/generated-sources/r/com/galvafen/booster/huawei/R.java
python3 tools/check-r.py
mkdir -p $T/classes/com/android/tools
cat > $T/classes/com/android/tools/test_config.properties <<P
android_resource_apk=$(pwd)/$T/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.galvafen.booster.huawei
P
