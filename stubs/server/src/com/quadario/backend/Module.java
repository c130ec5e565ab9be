/* Replacement of the app's backend: a group of endpoints; ALL lists the modules that BackendServer.start registers. */
package com.quadario.backend;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public interface Module {

    List<Module> ALL = new ArrayList<>(Arrays.asList(
            new ConfigModule(),
            new AccountModule(),
            new ProfileModule(),
            new FileModule(),
            new LiveTabModule(),
            new DiscoverModule(),
            new EncounterModule(),
            new MessagesModule(),
            new TasksModule(),
            new RoomModule(),
            new HostModule(),
            new GiftModule(),
            new PkModule(),
            new PartyModule(),
            new CallModule(),
            new SlotModule(),
            new GuardModule(),
            new PayModule(),
            new WebModule()
    ));

    void register(BackendServer server);
}
