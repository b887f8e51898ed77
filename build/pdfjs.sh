#!/usr/bin/env bash
# Lays out the app's assets in OUT/assets: src/main/assets (pdf.html, the PDF viewer page that
# CertPDFWebViewActivity loads) plus the PDF renderer it uses, pdf.js from the npm package
# pdfjs-dist (its classic-script "legacy" build, which older WebViews run), fetched here with npm
# rather than kept in the repository.
set -euo pipefail
base="$1"; out="$2"
version=3.11.174
dest="$out/assets"; lib="$dest/pdfjs"
mkdir -p "$dest"
cp -r "$base"/src/main/assets/. "$dest"/
if [ ! -f "$lib/.version-$version" ]; then
  tmp=$(mktemp -d)
  (cd "$tmp" && npm pack --silent "pdfjs-dist@$version" >/dev/null && tar xzf pdfjs-dist-$version.tgz)
  rm -rf "$lib"; mkdir -p "$lib"
  cp "$tmp"/package/legacy/build/pdf.min.js "$tmp"/package/legacy/build/pdf.worker.min.js "$lib"/
  cp -r "$tmp"/package/cmaps "$tmp"/package/standard_fonts "$lib"/
  cp "$tmp"/package/LICENSE "$lib"/
  rm -rf "$tmp"
  touch "$lib/.version-$version"
fi
