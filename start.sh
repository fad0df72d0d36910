#!/usr/bin/env bash
# Starts the NZ Fund Downloader from the build (mvn -B install) in Equinox: the bundles of
# 006_nz/target/bundles and the plug-in itself; the plain jars of 006_nz/target/lib on the JVM class path.
# The working directory keeps the settings (gv-pref.properties), the database (db/) and the logs (logs/).
# Starts it again when it asks to restart (exit code 23). The workbench is laid out anew at every start,
# since laying out the perspective runs the program's startup. JAVA_OPTS go to the JVM, e.g. -Dgv.smtp.host=127.0.0.1.
set -u
t=$(cd "$(dirname "$0")" && pwd)/006_nz/target
mkdir -p "$t/configuration"
bundles=$(ls "$t"/bundles/*.jar "$t"/GVNZFundExt-*.jar | grep -v -e /org.eclipse.osgi- -e /org.eclipse.equinox.launcher- \
  | sed -e 's#^#reference:file:#' -e 's#org.apache.felix.scr-.*\.jar$#&@start#' | paste -sd, -)
cat > "$t/configuration/config.ini" <<EOC
osgi.framework=file:$(ls "$t"/bundles/org.eclipse.osgi-*.jar)
osgi.bundles=$bundles
eclipse.application=GVNZFundExt.application
osgi.instance.area=$t/workspace
osgi.parentClassloader=app
org.osgi.framework.bootdelegation=*
osgi.clean=true
EOC
cp=$(ls "$t"/bundles/org.eclipse.equinox.launcher-*.jar "$t"/lib/*.jar | paste -sd: -)
while :; do
  java ${JAVA_OPTS:-} -cp "$cp" org.eclipse.equinox.launcher.Main -configuration "$t/configuration" -consoleLog -clearPersistedState "$@"
  rc=$?
  [ $rc -eq 23 ] || exit $rc
done
