// Stand-in for the host platform's API, written for this project from the project's calls.
package kd.bos.servicehelper;

import kd.bos.standin.gai.GaiModel;
import kd.bos.standin.gai.GaiProcess;

/** Calls a service of another app; only the AI app's task-flow and prompt services are here. */
public class DispatchServiceHelper {

    /** ("ai","gai","GaiProcessService"|"GaiPromptService","syncCall", id, "", Map of values). */
    public static Object invokeBizService(String cloud, String app, String service, String method, Object... args) {
        if ("ai".equals(cloud) && "gai".equals(app) && "syncCall".equals(method)) {
            if ("GaiProcessService".equals(service)) {
                return GaiProcess.syncCall((Long) args[0], args[2]);
            }
            if ("GaiPromptService".equals(service)) {
                return GaiModel.prompt((Long) args[0], args[2]);
            }
        }
        throw new UnsupportedOperationException("stand-in has no service " + cloud + "/" + app + "/" + service
                + "." + method);
    }
}
