/*
 * Asks the server for ComProxy, Fito or KKT firmware patches and downloads them into
 * TechProcessUtilData.CURRENT_DIR. Each public download method sends a patch request built from
 * the AgentModel and treats a null response or an empty version as nothing to load. Otherwise it
 * hands the response to a load method, which names the file "<version>_<base name>", fetches it
 * through loadFile and records that name for the matching getter. Every failure is logged and
 * turned into a false result.
 */
package ru.vallera.agent.agentMain.techProcessTasks;

import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.agent.agentDataTransfer.serverTransport.AgentServiceFileLoader;
import ru.vallera.agent.agentDataTransfer.utils.AgentModel;
import ru.vallera.agent.api.poll.pollResponce.TaskData;
import ru.vallera.agent.api.server.methods.GetRequestComProxyPatch;
import ru.vallera.agent.api.server.methods.GetRequestFirmwarePatch;
import ru.vallera.agent.api.server.methods.GetRequestFitoPatch;
import ru.vallera.agent.api.server.requestPatch.RequestPatchResponse;
import ru.vallera.agent.api.server.requestPatch.requestComProxyPatch.RequestComProxyPatch;
import ru.vallera.agent.api.server.requestPatch.requestFirmawarePatch.RequestFirmwarePatch;
import ru.vallera.agent.api.server.requestPatch.requestFitoPatch.RequestFitoPatch;

public class TechProcessUtils {
	protected final Logger LOG = LoggerFactory.getLogger(this.getClass().getName());
	
	private boolean softwareAgentLoaded = false;
	private AgentModel agentModel;
	
	
	/**
	 * Each name stays empty until the first successful download of its kind. It then keeps that
	 * value until the next success, so a later failed download leaves the old name in place.
	 */
	private String comProxyUpdatesFileName = "";
	private String firmwareUpdatesFileName = "";
	private String fitoUpdatesFileName = "";
	
	
	public TechProcessUtils(AgentModel agentModel){
		this.agentModel = agentModel;
	}
	
	/**
	 * Example: a server version of "1.2" stores "1.2_Client_updates.zip" and returns true,
	 * including when that file was already on disk.
	 */
	public boolean downloadUpdatesForComProxy(String version){
		LOG.info("Request updates for ComProxy version : {} ", version);
		try{
			GetRequestComProxyPatch getRequestComProxyPatch = new GetRequestComProxyPatch(new RequestComProxyPatch(agentModel, version));
			RequestPatchResponse requestPatchResponse = getRequestComProxyPatch.get();
			if (requestPatchResponse == null){
				LOG.error("Error read updates for ComProxy");
				return false;
			}
			// A null version would throw at this call and end in the outer catch, which still
			// returns false.
			if (requestPatchResponse.getVersion().equals("")){
				LOG.debug("Server is not have updates for ComProxy");
				return false;
			}
			LOG.debug("Server have updates for ComProxy");
			try {
				loadComProxySoftware(requestPatchResponse);
				return true;
			} catch (IOException e) {
				LOG.error("Error load ComProxy software {}", e.getMessage());
				return false;
			}
		}catch(Exception e){
			LOG.error("Error {}", e);
		}
		return false;
	}
	
	public boolean downloadUpdatesForFito(String version){
		LOG.info("Request updates for Fito version : {} ", version);
		try{
			// This method has no separate IOException catch, so a failed Fito load is logged by
			// the general catch below.
			RequestPatchResponse requestPatchResponse = new GetRequestFitoPatch(new RequestFitoPatch(agentModel, version)).get();
			if (requestPatchResponse == null){
				LOG.error("Error read updates for Fito");
				return false;
			}
			if (requestPatchResponse.getVersion().equals("")){
				LOG.debug("Server is not have updates for Fito");
				return false;
			}
			LOG.debug("Server have updates for Fito");
			loadFitoSoftware(requestPatchResponse);
			return true;
		}catch(Exception e){
			LOG.error("Error load Fito software {}", e);
		}
		return false;
	}
	
	/**
	 * Takes version, product and project from the task data rather than a plain version string,
	 * because the firmware request needs all three.
	 */
	public boolean downloadUpdatesForKKT(TaskData taskData){
		String version = taskData.getStringData("version");
		String product = taskData.getStringData("product");
		String project = taskData.getStringData("project");
		
		try{
			LOG.info("Request updates for KKT version : {} ", version);
			GetRequestFirmwarePatch getRequestFirmwarePatch = new GetRequestFirmwarePatch(new RequestFirmwarePatch(agentModel, project, product, version));
			RequestPatchResponse requestPatchResponse = getRequestFirmwarePatch.get();
			
			if (requestPatchResponse == null){
				LOG.debug("Error read updates for KKT");
				return false;
			}
			
			if (requestPatchResponse.getVersion().equals("")){
				LOG.debug("Server is not have updates for KKT");
				return false;
			}
			LOG.debug("Server have updates for KKT");
			try {
								
				loadKKTFirmware(requestPatchResponse);
				
				return true;
			} catch (IOException e) {
				LOG.error("Error load KKT firmware {}",e);
				return false;
			}
		}catch(Exception e){
			LOG.error("Error {}",e);
		}
		return false;
	}
	
	
	private void loadKKTFirmware(RequestPatchResponse requestPatchResponse) throws IOException{
		LOG.debug("Start load KKT firmware...");
		// The name is checked before any download starts, so a version that holds a path separator
		// stops the load with an IOException.
		String filePath = resolveInCurrentDir(requestPatchResponse.getVersion() + "_" + TechProcessUtilData.FULL_FILENAME_KKT);
		loadFile(requestPatchResponse.getUrl(), filePath);
		// The name is recorded only after loadFile returns, which means only once the file exists.
		firmwareUpdatesFileName = requestPatchResponse.getVersion() +  "_" + TechProcessUtilData.FULL_FILENAME_KKT;
	}
	
		
	private void loadComProxySoftware(RequestPatchResponse requestPatchResponse) throws IOException{
		LOG.debug("Start load ComProxy software...");
		String filePath = resolveInCurrentDir(requestPatchResponse.getVersion() + "_" + TechProcessUtilData.FULL_FILENAME_COMPROXY);
		loadFile(requestPatchResponse.getUrl(), filePath);
		comProxyUpdatesFileName = requestPatchResponse.getVersion() +  "_" + TechProcessUtilData.FULL_FILENAME_COMPROXY;
	}
	
	private void loadFitoSoftware(RequestPatchResponse requestPatchResponse) throws IOException{
		LOG.debug("Start load Fito software...");
		String filePath = resolveInCurrentDir(requestPatchResponse.getVersion() + "_" + TechProcessUtilData.FULL_FILENAME_FITO);
		loadFile(requestPatchResponse.getUrl(), filePath);
		fitoUpdatesFileName = requestPatchResponse.getVersion() + "_" + TechProcessUtilData.FULL_FILENAME_FITO;
	}
	
	// Builds a path for a plain file name directly inside the current directory
	private static String resolveInCurrentDir(String fileName) throws IOException{
		// Example: "1.2_firmware.bin" passes. "../1.2_firmware.bin" has the getName
		// "1.2_firmware.bin", which differs from the input, so it is rejected.
		if (!new File(fileName).getName().equals(fileName)){
			throw new IOException("Invalid file name " + fileName);
		}
		return TechProcessUtilData.CURRENT_DIR + File.separator + fileName;
	}
	
	// Downloads only when the file is not present yet; fails if it is still missing afterwards
	private void loadFile(String url, String filePath) throws IOException{
		// An existing file is reused as it is, with no check of its content or size, so the
		// version in the name is what keeps different patches apart.
		if (!new File(filePath).exists()){
			AgentServiceFileLoader.load(url, filePath);
			if (new File(filePath).exists()){
				LOG.info(filePath + " loaded successful");
			}
		} else {
			LOG.info(filePath + " is already exist");
		}
		
		// This one check serves both branches, so the caller gets an IOException whenever the file
		// is absent at the end, whatever AgentServiceFileLoader did.
		if (!new File(filePath).exists()){
			throw new IOException("Error load " + url + " to " + filePath);
		}
	}
	
	public String getComProxyUpdatesFileName(){
		return comProxyUpdatesFileName;
	}
	
	public String getFirmwareUpdatesFileName(){
		return firmwareUpdatesFileName;
	}

	public String getFitoUpdatesFileName(){
		return fitoUpdatesFileName;
	}
}
