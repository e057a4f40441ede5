#!/usr/bin/env bash
# Unpacks the Android libraries (AAR, apklib) that Maven copied to target/libs, puts their classes on the
# class paths and runs Debian's aapt over the app's and the libraries' resources: it writes R.java for the
# app and each library package, and the resources apk that Robolectric loads.
# Usage: android-resources.sh <project dir> <build dir>
set -euo pipefail
base=$1
out=$2
libs=$out/libs
res_dirs=()
packages=()
mkdir -p "$out/classes" "$out/test-classes" "$out/generated-sources/r"
for aar in "$libs"/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$out/aar/$name
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -qo "$aar" -d "$dir"
    fi
    # test-only AARs (androidx.test) go on the test class path alone
    case $name in androidx.*) classes=$out/test-classes ;; *) classes=$out/classes ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        # unzip answers 1 or 11 for an empty jar (support-v4 holds none of its own classes)
        rc=0
        [ ! -f "$jar" ] || unzip -qqo "$jar" -d "$classes" -x 'META-INF/*' || rc=$?
        [ $rc -eq 0 ] || [ $rc -eq 1 ] || [ $rc -eq 11 ]
    done
    if [ -d "$dir/res/values" ]; then
        res_dirs+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
apklib=$out/apklib
if [ ! -d "$apklib" ]; then
    unzip -qo "$libs"/com.github.chrisbanes.pulltorefresh.library.apklib -d "$apklib"
    # these two use FloatMath, which SDK 35 no longer has, and no caller needs them
    find "$apklib/src" -name 'PullToRefreshWebView*.java' -delete
fi
packages+=(com.handmark.pulltorefresh.library)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_dirs[@]}" -S "$apklib/res" \
    -A "$base/src/main/assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J "$out/generated-sources/r" -F "$out/resources.ap_" \
    --extra-packages "$extra"
