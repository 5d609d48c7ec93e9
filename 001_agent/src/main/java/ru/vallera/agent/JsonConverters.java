/*
 * Holds shared, preconfigured Gson instances, one per message family, so callers pick a converter
 * instead of building their own. Each instance registers custom deserializers only for its own
 * types, so a type gets its custom parsing only when read through the matching constant; through
 * DEFAULT it falls back to Gson's reflective field mapping. Pretty printing changes only
 * serialized output, adding newlines and indentation. Gson instances are immutable once created
 * and thread-safe, which lets them be shared as static constants.
 */
package ru.vallera.agent;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import ru.vallera.agent.api.poll.PollResponse;
import ru.vallera.agent.api.poll.PollResponseDeserializer;
import ru.vallera.agent.api.poll.pollData.TaskResult;
import ru.vallera.agent.api.poll.pollData.TaskResultDeserializer;
import ru.vallera.agent.api.poll.pollResponce.ResponseTasks;
import ru.vallera.agent.api.poll.pollResponce.ResponseTasksDeserializer;
import ru.vallera.agent.api.poll.pollResponce.Task;
import ru.vallera.agent.api.poll.pollResponce.TaskDeserializer;
import ru.vallera.agent.api.server.requestPatch.RequestPatchResponse;
import ru.vallera.agent.api.server.requestPatch.RequestPatchResponseDeserializer;
import ru.vallera.agent.api.viki.RequestResult;
import ru.vallera.agent.api.viki.v1.kkt_register_info.KKTRegisterInfoAnswerDeserialazer;
import ru.vallera.agent.api.viki.v1.kkt_register_info.KKTRegisterInfoResponce;
import ru.vallera.agent.api.viki.v1.kkt_register_info.kktRegisterInfoData.KKTRegisterData;
import ru.vallera.agent.api.viki.v1.kkt_register_info.kktRegisterInfoData.KKTRegisterDataDeserializer;
import ru.vallera.agent.api.viki.v1.kkt_register_info.kktRegisterInfoData.kktRegData.KKTRegInfo;
import ru.vallera.agent.api.viki.v1.kkt_register_info.kktRegisterInfoData.kktRegData.KKTRegInfoDeserializer;
import ru.vallera.agent.api.viki.v1.kkt_register_info.kktRegisterInfoData.kktRegData.ShopInfo;
import ru.vallera.agent.api.viki.v1.kkt_register_info.kktRegisterInfoData.kktRegData.ShopInfoDeserializer;
import ru.vallera.agent.api.viki.v2.handshake.HandShakeDeserializer;

public class JsonConverters {
    /**
     * Lenient mode lets parsing accept relaxed JSON such as unquoted names or single-quoted
     * strings, which the other instances reject.
     */
    public static final Gson LENIENT = new GsonBuilder().setPrettyPrinting().setLenient().create();
    /**
     * No adapters and no pretty printing: plain reflective mapping with compact single-line
     * output.
     */
    public static final Gson DEFAULT = new GsonBuilder().create();
    public static final Gson PRETTY_PRINT = new GsonBuilder().setPrettyPrinting().create();
    /**
     * A RequestResult is built by HandShakeDeserializer only when read through this instance;
     * other instances map it reflectively.
     */
    public static final Gson HAND_SHAKE = new GsonBuilder().setPrettyPrinting().registerTypeAdapter(RequestResult.class, new HandShakeDeserializer()).create();
    public static final Gson REQUEST_PATCH = new GsonBuilder().setPrettyPrinting()
            .registerTypeAdapter(RequestPatchResponse.class, new RequestPatchResponseDeserializer()).create();
    /**
     * The three poll types are registered together so that a PollResponse, a Task and a
     * ResponseTasks read through this instance each go through their own deserializer.
     */
    public static final Gson POLL = new GsonBuilder().setPrettyPrinting().registerTypeAdapter(PollResponse.class, new PollResponseDeserializer())
            .registerTypeAdapter(Task.class, new TaskDeserializer()).registerTypeAdapter(ResponseTasks.class, new ResponseTasksDeserializer())
            .create();

    /**
     * Unlike most constants here it has no pretty printing, so TaskResult JSON written through it
     * stays compact.
     */
    public static final Gson TASK_RESULT = new GsonBuilder().registerTypeAdapter(TaskResult.class, new TaskResultDeserializer()).create();
    /**
     * Four adapters cover the register-info reply and the related data, shop and registration-info
     * types.
     */
    public static final Gson REG_INFO = new GsonBuilder().setPrettyPrinting()
            .registerTypeAdapter(KKTRegisterInfoResponce.class, new KKTRegisterInfoAnswerDeserialazer())
            .registerTypeAdapter(KKTRegisterData.class, new KKTRegisterDataDeserializer())
            .registerTypeAdapter(ShopInfo.class, new ShopInfoDeserializer())
            .registerTypeAdapter(KKTRegInfo.class, new KKTRegInfoDeserializer())
            .create();
}
