#!/usr/bin/env bash
# mvn generate-test-resources: a hosts file that maps the platform's host names to this machine, and the
# stand-in server's key pair with a trust store that holds its certificate (see README, "Stand-ins").
set -euo pipefail
dir=${1:-target}/stand-in
HOSTS="alipay.shop-service.example app.shop-service.example mapi.shop-service.example mp.shop-service.example papi.shop-service.example prealipay.shop-service.example preapp.shop-service.example prepapi.shop-service.example t.shop-service.example www.shop-service.example ws.cashdesk.example app.payment.example insurance.example market.example shortlink.example shorturl.example sms.example staging.example"
mkdir -p "$dir"
{ echo "127.0.0.1 localhost"; for h in $HOSTS; do echo "127.0.0.1 $h"; done; } > "$dir/hosts"
[ -f "$dir/truststore.p12" ] && exit 0
san="dns:localhost,ip:127.0.0.1,dns:*.shop-service.example,dns:*.cashdesk.example,dns:*.payment.example"
for h in $HOSTS; do case $h in *.shop-service.example|*.cashdesk.example|*.payment.example) ;; *) san="$san,dns:$h";; esac; done
keytool -genkeypair -alias stand-in -keyalg RSA -keysize 2048 -validity 3650 \
  -dname "CN=stand-in" -ext "SAN=$san" \
  -keystore "$dir/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit 2>/dev/null
keytool -exportcert -alias stand-in -keystore "$dir/server.p12" -storepass changeit -file "$dir/server.cer" 2>/dev/null
keytool -importcert -noprompt -alias stand-in -file "$dir/server.cer" \
  -keystore "$dir/truststore.p12" -storetype PKCS12 -storepass changeit 2>/dev/null
