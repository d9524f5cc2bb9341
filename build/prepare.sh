#!/usr/bin/env bash
# Run by Maven at generate-sources (after dependency:build-classpath wrote target/aars-*.txt).
# Unpacks AAR classes onto the class paths, runs aapt (R.java + target/app.ap_), makes test TLS stores.
set -euo pipefail
cd "$(dirname "$0")/.."
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
res=(-S src/main/res)   # the app's own res first
pkgs=()

# unpack LIST_FILE CLASSES_DIR: the list is ':'-joined with no final newline.
unpack() {
  local aars=() aar d jar
  if [ -s "$1" ]; then IFS=: read -r -a aars < "$1" || true; fi
  for aar in "${aars[@]}"; do
    d=target/aars/$(basename "$aar" .aar)
    rm -rf "$d" && mkdir -p "$d" "$2"
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$2"; fi
    done
    if [ "$2" = target/classes ] && [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
    if [ "$2" = target/classes ] && [ -s "$d/R.txt" ]; then
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
    fi
  done
}
unpack target/aars-main.txt target/classes
unpack target/aars-test.txt target/test-classes

mkdir -p target/generated-sources/r
extra=()
if [ ${#pkgs[@]} -gt 0 ]; then extra=(--extra-packages "$(IFS=:; echo "${pkgs[*]}")"); fi
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -J target/generated-sources/r -F target/app.ap_ "${res[@]}" "${extra[@]}"

# Self-signed localhost key store for the local test server, and a trust store holding its cert.
if [ ! -f target/tls/trust.p12 ]; then
  mkdir -p target/tls && rm -f target/tls/*
  keytool -genkeypair -alias localhost -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
    -ext SAN=dns:localhost,ip:127.0.0.1 -storetype PKCS12 -keystore target/tls/localhost.p12 \
    -storepass changeit -keypass changeit
  keytool -exportcert -alias localhost -keystore target/tls/localhost.p12 -storepass changeit \
    -file target/tls/localhost.cer
  keytool -importcert -noprompt -alias localhost -file target/tls/localhost.cer -storetype PKCS12 \
    -keystore target/tls/trust.p12 -storepass changeit
fi
