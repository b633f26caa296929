#!/usr/bin/env bash
# mvn generate-sources, after dependency:copy-dependencies put every AAR in target/aar/{main,test}/<g>.<a>.aar.
# 1) unzip AARs; their classes.jar (+libs/*.jar) -> target/classes (main) / target/test-classes (test)
# 2) aapt: app res + AAR res -> target/resources.ap_ (Robolectric) and R.java for the app,
#    com.yl.zhidanbao and every AAR package (never com.dallanex.paysdk: its R is hand-written).
set -euo pipefail
base=$(cd "$1" && pwd); out=$2; aar=$out/aar
FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f "$FW" ] || { echo "need: apt-get install -y aapt android-framework-res" >&2; exit 1; }
for f in "$aar"/main/*.aar "$aar"/test/*.aar; do
  [ -f "$f" ] || continue; d=${f%.aar}
  if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then rm -rf "$d"; unzip -qo "$f" -d "$d"; touch "$d"; fi
done
classes() { # <aar scope dir> <dest>
  local stamp=$2/.aar-classes.stamp; mkdir -p "$2"
  # unzip keeps the jars' own dates: compare the AAR folders, which are touched when (re)unpacked
  [ -f "$stamp" ] && [ -z "$(find "$1" -mindepth 1 -maxdepth 1 -type d -newer "$stamp" -print -quit)" ] && return 0
  for j in "$1"/*/classes.jar "$1"/*/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2"; done
  touch "$stamp"
}
[ -d "$aar/main" ] && classes "$aar/main" "$out/classes"
[ -d "$aar/test" ] && classes "$aar/test" "$out/test-classes"
man=$base/src/main/AndroidManifest.xml; gen=$out/generated-sources/r; apk=$out/resources.ap_
res=(-S "$base/src/main/res"); pkgs=com.yl.zhidanbao      # leftmost -S wins: app res first
for d in "$aar"/main/*/; do
  # androidx AARs (PermissionsDispatcher's) repeat the support library's res with other formats: classes only
  case $(basename "$d") in androidx.*) continue;; esac
  [ -d "$d/res" ] && res+=(-S "${d}res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1); pkgs+=${p:+:$p}
done
inputs=("$man" "$base/src/main/res" "$aar/main"); assets=()
[ -d "$base/src/main/assets" ] && { assets=(-A "$base/src/main/assets"); inputs+=("$base/src/main/assets"); }
[ -f "$apk" ] && [ -d "$gen" ] && [ -z "$(find "${inputs[@]}" -newer "$apk" -print -quit)" ] && exit 0
rm -rf "$gen"; mkdir -p "$gen"
aapt package -f -m --auto-add-overlay -M "$man" "${res[@]}" "${assets[@]}" -I "$FW" \
  --extra-packages "$pkgs" -J "$gen" -F "$apk"
