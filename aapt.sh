#!/bin/bash
# Run by exec-maven-plugin in generate-sources, after copy-dependencies put each AAR in
# target/aars/{main,test}/. Unpacks the AARs, puts their classes into target/(test-)classes, and
# runs Debian's aapt over src/main/res and each library's res: R.java for the app and for each
# library package, and target/photoframe.apk (resources and assets) for Robolectric.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FW=/usr/share/android-framework-res/framework-res.apk

unpack_classes() {  # $1 = unpacked AAR, $2 = class folder
  mkdir -p "$2"
  for j in "$1"/classes.jar "$1"/libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d "$2"
  done
  return 0
}

for a in "$T"/aars/*/*.aar; do
  [ -f "$a" ] || continue
  rm -rf "${a%.aar}" && mkdir -p "${a%.aar}" && unzip -qo "$a" -d "${a%.aar}"
  # aapt v1 rejects <id name="x"/>: write it as <item type="id" name="x"/>
  if [ -d "${a%.aar}/res" ]; then
    find "${a%.aar}/res" -name '*.xml' -path '*/values*' -exec \
      sed -i 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
  fi
done

RES=(-S src/main/res)
PKGS=()
for d in "$T"/aars/main/*/; do
  d=${d%/}
  unpack_classes "$d" "$T/classes"
  pkg=$(tr '\n' ' ' < "$d/AndroidManifest.xml" | sed -n 's/.*package="\([^"]*\)".*/\1/p')
  # the support library's res clash with androidx's: its classes only
  case "$pkg" in android.support.*|android.arch.*) continue;; esac
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES+=(-S "$d/res")
    PKGS+=("$pkg")
  fi
done
if [ -d "$T/aars/test" ]; then
  for d in "$T"/aars/test/*/; do unpack_classes "${d%/}" "$T/test-classes"; done
fi

mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml \
  "${RES[@]}" \
  -A src/main/assets \
  -I "$FW" \
  --extra-packages "$(IFS=:; echo "${PKGS[*]}")" \
  -J "$T/generated-sources/r" \
  -F "$T/photoframe.apk"
