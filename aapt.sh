#!/usr/bin/env bash
# Packages the app's resources with Debian's aapt, as Android's build would (pom.xml calls it):
# unpacks each AAR's classes into target/classes (test AARs into target/test-classes), then
# makes target/app.ap_ for Robolectric and the R classes of the libraries' packages.
set -euo pipefail
t=target
rm -rf "$t/aar/x" "$t/generated-sources/r"
mkdir -p "$t/classes" "$t/test-classes" "$t/generated-sources/r"
res=() pkgs=()
for a in "$t"/aar/main/*.aar "$t"/aar/test/*.aar; do
  [ -e "$a" ] || continue
  d="$t/aar/x/$(basename "$a" .aar)"
  mkdir -p "$d" && unzip -qo "$a" -d "$d"
  out="$t/classes"; case "$a" in */test/*) out="$t/test-classes";; esac
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    [ ! -e "$j" ] || unzip -qo "$j" -d "$out"
  done
  [ "$out" = "$t/classes" ] || continue
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  if [ -d "$d/res" ]; then
    # aapt takes ids only as <item type="id" name=…/>.
    { grep -rl '<id name=' "$d/res" || true; } | xargs -r sed -i 's/<id name=/<item type="id" name=/g'
    res+=(-S "$d/res")
  fi
done
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml \
  -S src/main/res "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J "$t/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$t/app.ap_"
# The app's own R.java is the committed one.
rm "$t/generated-sources/r/ru/valritra/kompromat/R.java"
