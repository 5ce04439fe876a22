// Stand-in for the host (NeoForge 21.1): the stand-in runs as a single-player client, which also
// runs the server.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public class FMLEnvironment {
    public static final Dist dist = Dist.CLIENT;
}
