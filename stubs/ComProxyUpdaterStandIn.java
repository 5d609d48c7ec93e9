// Stand-in for ComProxyUpdater.jar, the updater program the agent runs (another program, not part
// of this project). It reads the task files the agent wrote in <HomePath>/tasks/updater_tasks_*.tsk
// and writes <HomePath>/tasks/updater_results_<uuid>.tsk, the JSON array of task results the agent
// posts to the hub on its next start: SUCCESS for a task whose update file lies in <HomePath>,
// ERROR otherwise. It installs nothing; each task file it has answered is removed.
//
// The agent runs <HomePath>/jre/bin/java -jar <HomePath>/ComProxyUpdater.jar -HomePath=... -PID=0 -Type=tsk;
// build the jar with
//   javac -d /tmp/updater stubs/ComProxyUpdaterStandIn.java
//   jar --create --file <home>/ComProxyUpdater.jar --main-class ComProxyUpdaterStandIn -C /tmp/updater .

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ComProxyUpdaterStandIn {
    private static final Pattern TASK = Pattern.compile("\\{[^{}]*\\}");

    public static void main(String[] args) throws Exception {
        String home = ".";
        for (String arg : args) {
            if (arg.startsWith("-HomePath=")) {
                home = arg.substring("-HomePath=".length());
            }
        }
        File tasks = new File(home, "tasks");
        File[] files = tasks.listFiles((dir, name) -> name.startsWith("updater_tasks"));
        Map<String, StringBuilder> results = new LinkedHashMap<>();
        for (File file : files == null ? new File[0] : files) {
            Matcher task = TASK.matcher(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            while (task.find()) {
                String uuid = field(task.group(), "uuid");
                String fileName = field(task.group(), "fileName");
                boolean present = fileName != null && new File(home, fileName).isFile();
                StringBuilder list = results.computeIfAbsent(uuid, key -> new StringBuilder());
                list.append(list.length() == 0 ? "" : ",").append("{\"task_id\":\"").append(field(task.group(), "taskId"))
                        .append(present ? "\",\"result\":\"SUCCESS\"}" : "\",\"result\":\"ERROR\",\"message\":\"no file " + fileName
                                + "\",\"error_code\":\"1\"}");
                System.out.println(field(task.group(), "taskType") + " " + fileName + (present ? ": SUCCESS" : ": ERROR"));
            }
            Files.delete(file.toPath());
        }
        for (Map.Entry<String, StringBuilder> result : results.entrySet()) {
            Files.write(new File(tasks, "updater_results_" + result.getKey() + ".tsk").toPath(),
                    ("[" + result.getValue() + "]").getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String field(String json, String name) {
        Matcher value = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return value.find() ? value.group(1) : null;
    }
}
