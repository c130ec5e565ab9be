/* Replacement of the app's backend: a group of endpoints; ALL lists the modules that BackendServer.start registers. */
package com.quadario.backend;

import java.util.ArrayList;
import java.util.List;

public interface Module {

    List<Module> ALL = new ArrayList<>();

    void register(BackendServer server);
}
