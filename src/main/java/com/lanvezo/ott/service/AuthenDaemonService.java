/*
 * Supplies the daemon tasks that the base daemon service runs, here only the authentication task.
 */
package com.lanvezo.ott.service;

import java.util.ArrayList;
import java.util.List;

import unnamed.AuthenTask;
import unnamed.DaemonTask;

public class AuthenDaemonService extends DaemonService {

    @Override
    public List<DaemonTask> getDaemons() {
        // A new list is built on each call, holding the shared AuthenTask singleton.
        List<DaemonTask> tasks = new ArrayList<>();
        tasks.add(AuthenTask.getInstance());
        return tasks;
    }
}
