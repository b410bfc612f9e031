#!/usr/bin/env bash
# Runs in generate-sources: puts the AARs' classes on the class paths, compiles the app's and the
# AARs' res/ (and src/main/assets) with Debian's aapt into R.java and target/resources.ap_, and copies src/main/java,
# less the files named in build/not-yet-built.txt, to target/src-main for the Kotlin compiler.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

rm -rf "$T/aar/x" "$T/aar/res" "$T/generated-sources/aapt"
mkdir -p "$T/aar/x" "$T/aar/res" "$T/classes" "$T/test-classes" "$T/generated-sources/aapt"
packages=()
res_args=()
for aar in "$T"/aar/all/*.aar; do
  name=$(basename "$aar" .aar)
  x="$T/aar/x/$name"
  unzip -q -o "$aar" -d "$x"
  dest="$T/test-classes"
  [ -f "$T/aar/main/$name.aar" ] && dest="$T/classes"
  for jar in "$x/classes.jar" "$x"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$dest"
  done
  [ -f "$T/aar/main/$name.aar" ] || continue
  if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
    cp -r "$x/res" "$T/aar/res/$name"
    find "$T/aar/res/$name" -path '*/values*/*.xml' -exec perl -pi -e \
      's#<id name="([^"]*)"\s*/>#<item type="id" name="$1"/>#g; s# format="[^"]*"## if /<attr [^>]*name="android:/' {} +
    res_args+=(-S "$T/aar/res/$name")
  fi
  if [ -s "$x/R.txt" ]; then
    pkg=$(grep -o 'package="[^"]*"' "$x/AndroidManifest.xml" | head -1 | sed 's/package="\(.*\)"/\1/')
    packages+=("$pkg")
  fi
done

extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" --auto-add-overlay \
  -I "$FRAMEWORK" -J "$T/generated-sources/aapt" --extra-packages "$extra" -F "$T/resources.ap_"
find "$T/generated-sources/aapt" -name R.java -exec perl -0pi -e 's!/\*.*?\*/!!gs' {} +

rm -rf "$T/src-main"
mkdir -p "$T/src-main"
( cd src/main/java && find . -type f | sed 's#^\./##' ) | sort > "$T/all-sources.txt"
grep -v '^\s*\(#\|$\)' build/not-yet-built.txt | sort > "$T/left-out.txt" || true
comm -23 "$T/all-sources.txt" "$T/left-out.txt" > "$T/built.txt"
tar -C src/main/java -cf - -T "$T/built.txt" | tar -C "$T/src-main" -xf -
