#!/usr/bin/env bash
# Run by Maven at generate-sources: unpacks each AAR that the build resolved (target/aars.txt),
# puts its classes on the class path (target/classes; androidx.test's on the test one) and makes
# R for the app and every library package with Debian's aapt.
set -euo pipefail
target=target
mkdir -p "$target/aars" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
res=(-S src/main/res)
packages=()
first=()
last=()
for aar in $(tr ':' ' ' < "$target/aars.txt"); do
    dir="$target/aars/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ]; then
        unzip -q -o "$aar" -d "$dir"
        if [ -d "$dir/res" ]; then
            # aapt v1 rejects three AAPT2-era forms; rewrite them in the unpacked copy.
            find "$dir/res" -path '*/values*' -name '*.xml' -exec perl -pi -e \
                's/<id name="/<item type="id" name="/g; s/(<attr name="android:[^"]*")\s+format="[^"]*"/$1/g; s/<attr format="[^"]*" (name="android:)/<attr $1/g' {} +
            find "$dir/res" -name '*.xml' ! -path '*/values*' -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +
        fi
    fi
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(perl -ne 'print $1 if /package="([^"]+)"/' "$dir/AndroidManifest.xml")")
    fi
    case "$aar" in
        */com/android/support/*) last+=("$aar") ;;  # androidx.core's copies of its classes win
        *) first+=("$aar") ;;
    esac
done
if [ ! -e "$target/classes/.aar-classes" ]; then
    for aar in "${first[@]}" "${last[@]}"; do
        dir="$target/aars/$(basename "$aar" .aar)"
        case "$aar" in */androidx/test/*) out="$target/test-classes" ;; *) out="$target/classes" ;; esac
        for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
            if [ -f "$jar" ]; then unzip -q -n "$jar" -d "$out"; fi
        done
    done
    touch "$target/classes/.aar-classes"
fi
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra" \
    -J "$target/generated-sources/r" -F "$target/app.ap_"
