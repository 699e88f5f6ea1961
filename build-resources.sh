#!/usr/bin/env bash
# Unpacks the library AARs and runs Debian's aapt over the app's and the libraries' resources:
# it writes every R class to target/generated-sources/r and the resources with the assets to
# target/<artifactId>.ap_. Called by Maven in generate-sources: build-resources.sh <target> <artifactId>
set -euo pipefail
target=$1
artifact=$2
base=$(dirname "$target")

unpack() {
	mkdir -p "$target/$2"
	for aar in "$target/$1"/*.aar; do
		[ -e "$aar" ] || continue
		dir="$target/$2/$(basename "$aar" .aar)"
		[ -d "$dir" ] || unzip -q -o "$aar" -d "$dir"
	done
}
unpack aar-files aar
unpack test-aar-files test-aar

res=()
packages=()
for dir in "$target"/aar/*/; do
	if [ -d "$dir/res" ]; then
		res+=(-S "$dir/res")
	fi
	package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
	[ -n "$package" ] && packages+=("$package")
done

mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
	-S "$base/src/main/res" "${res[@]}" -A "$base/src/main/assets" \
	-I /usr/share/android-framework-res/framework-res.apk \
	-J "$target/generated-sources/r" -F "$target/$artifact.ap_" \
	--extra-packages "$(IFS=:; echo "${packages[*]}")"
