#!/usr/bin/env bash
# Build step run by Maven (exec-maven-plugin, generate-sources): puts each AAR's classes on the class path,
# makes the R classes and the resource package with Debian's aapt, and writes Robolectric's test config.
# Usage: tools/android-build.sh <target dir>
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
target=$1
aars=$target/aars
work=$target/aar-unpacked
gen=$target/generated-sources/r
mkdir -p "$work" "$gen" "$target/classes" "$target/test-classes"

# 1. unpack every AAR once; its classes go to the main (or, for test-scope AARs, the test) output folder
res_args=()
packages=()
for scope in compile provided runtime test; do
  [ -d "$aars/$scope" ] || continue
  out=$target/classes
  [ "$scope" = test ] && out=$target/test-classes
  for aar in "$aars/$scope"/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$work/$name
    if [ ! -f "$dir/.done" ] || [ ! -f "$out/.aar-$name" ]; then
      rm -rf "$dir"; mkdir -p "$dir"
      unzip -q -o "$aar" -d "$dir"
      for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -f "$jar" ] || continue
        unzip -q -o "$jar" -d "$out" -x 'META-INF/*' || [ $? -eq 11 ]  # 11: the jar has no META-INF
      done
      touch "$dir/.done" "$out/.aar-$name"
    fi
    [ "$scope" = test ] && continue
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] || [ -s "$dir/R.txt" ]; then
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
      # androidx.core repeats support-compat's resources in incompatible forms: its R comes from those
      [ -d "$dir/res" ] && [[ $name != androidx.core.core-* ]] && res_args+=(-S "$dir/res")
      [ -n "$pkg" ] && packages+=("$pkg")
    fi
  done
done

# 2. R for the app and every AAR package, and the resource package (with the assets) Robolectric loads
extra=$(printf '%s\n' com.ixvevio.charting "${packages[@]}" | sort -u | paste -sd: -)  # the charting library's R too
assets=()
[ -d "$root/src/main/assets" ] && assets=(-A "$root/src/main/assets")
rm -rf "$gen"; mkdir -p "$gen"
aapt package -f -m --auto-add-overlay \
  -M "$root/src/main/AndroidManifest.xml" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$gen" -F "$target/resources.ap_" "${assets[@]}" \
  -S "$root/src/main/res" "${res_args[@]}" \
  --extra-packages "$extra"

# 3. Robolectric's config: the manifest, the resource package and the app's package
cfg=$target/test-classes/com/android/tools
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<CFG
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.veldatia.ezdx.ezdx
CFG
