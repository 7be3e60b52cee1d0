#!/bin/sh
cd /tmp/orb16
exec java -Dorb.baseDir=/tmp/orb16 -Djava.security.policy==/tmp/orb16/java.policy -Dorb.class.path.override="$(echo /work/wt16/target/lib/*.jar | tr ' ' ':')" -cp /tmp/orb16/launch.jar com.syrerio.core.orb.Launch
