/*
 * Downloads update packages from the server into CURRENT_DIR and checks them by MD5. Each public
 * download method asks for a patch for a version and returns false when the reply is missing or
 * its version is empty. Otherwise it stores the file under the reply's version, an underscore and
 * a fixed name. A file's name is recorded only after the file is on disk with a matching MD5, so
 * the getters return an empty string until a download succeeds and keep the last good name after a
 * later failure.
 */
package ru.vallera.agent.agentMain.techProcessTasks;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.commons.codec.digest.DigestUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.vallera.agent.agentDataTransfer.serverTransport.AgentServiceFileLoader;
import ru.vallera.agent.agentDataTransfer.utils.AgentModel;
import ru.vallera.agent.api.poll.pollResponce.TaskData;
import ru.vallera.agent.api.server.methods.GetRequestComProxyPatch;
import ru.vallera.agent.api.server.methods.GetRequestFirmwarePatch;
import ru.vallera.agent.api.server.requestPatch.RequestPatchResponse;
import ru.vallera.agent.api.server.requestPatch.requestComProxyPatch.RequestComProxyPatch;
import ru.vallera.agent.api.server.requestPatch.requestFirmawarePatch.RequestFirmwarePatch;

public class TechProcessUtils {

    protected final Logger LOG = LoggerFactory.getLogger(getClass().getName());

    private AgentModel agentModel;
    
	private String comProxyUpdatesFileName = "";
	private String firmwareUpdatesFileName = "";

	public TechProcessUtils(AgentModel agentModel) {
		this.agentModel = agentModel;	
	}

	public boolean downloadUpdatesForComProxy(String version) {

		LOG.info("Request updates for ComProxy version : {} ", version);

		RequestPatchResponse requestPatchResponse = null;

		try {
				
			GetRequestComProxyPatch getRequestComProxyPatch = new GetRequestComProxyPatch(
					new RequestComProxyPatch(agentModel, version));

			requestPatchResponse = getRequestComProxyPatch.get();

			// A null reply means the request failed, and an empty version means there is nothing
			// newer; both return false.
			if (requestPatchResponse == null) {
				LOG.error("Error read updates for ComProxy");
				return false;
			}

			if (requestPatchResponse.getVersion().equals("")) {
				LOG.debug("Server is not have updates for ComProxy");
				return false;
			}
			
			LOG.debug("Server have updates for ComProxy");
					
			// An IOException from the download is caught here and logged by its message only.
			// Anything else thrown above ends in the outer catch, and both paths return false.
			try {
				loadComProxySoftware(requestPatchResponse);
			} catch (IOException e) {
				LOG.error("Error load ComProxy software {}", e.getMessage());
				return false;
			}
			
		} catch (Exception e) {
			LOG.error("Error {}", e);
			return false;
		}
		return true;
	}

	/**
	 * The task fields are read before the try, so an exception from getStringData reaches the
	 * caller instead of becoming false.
	 */
	public boolean downloadUpdatesForKKT(TaskData taskData) {
		String version = taskData.getStringData("version");
		String product = taskData.getStringData("product");
		String project = taskData.getStringData("project");				

		RequestPatchResponse requestPatchResponse = null;
		try {

			LOG.info("Request updates for KKT version : {} ", version);

			GetRequestFirmwarePatch getRequestFirmwarePatch = new GetRequestFirmwarePatch(
					new RequestFirmwarePatch(agentModel, project, product, version));

			requestPatchResponse = getRequestFirmwarePatch.get();

			if (requestPatchResponse == null) {
				LOG.debug("Error read updates for KKT");
				return false;
			}

			if (requestPatchResponse.getVersion().equals("")) {
				LOG.debug("Server is not have updates for KKT");
				return false;
			}

			LOG.debug("Server have updates for KKT");
			
			try {
				loadKKTFirmware(requestPatchResponse);				
			} catch (IOException e) {
				LOG.error("Error load KKT firmware {}", e);
				return false;
			}
			
		} catch (Exception e) {
			LOG.error("Error {}", e);
			return false;
		}

		return true;
	}

	private void loadKKTFirmware(RequestPatchResponse requestPatchResponse) throws IOException {

		LOG.debug("Start load KKT firmware...");
	
		String filePath = resolveUpdateFilePath(requestPatchResponse.getVersion() + "_"
						+ TechProcessUtilData.FULL_FILENAME_KKT);
		

		loadFile (requestPatchResponse.getUrl(), filePath, requestPatchResponse.getMd5());
		
		// Same name as the one passed to resolveUpdateFilePath but without the directory; for
		// example, version 2.1 gives 2.1_firmware.bin.
		firmwareUpdatesFileName = requestPatchResponse.getVersion() + "_" +  TechProcessUtilData.BASE_FILENAME_KKT
				+ TechProcessUtilData.FILE_EXTENTSION_KKT;

	}

	private void loadComProxySoftware(RequestPatchResponse requestPatchResponse) throws IOException {

		LOG.debug("Start load ComProxy software...");

		String filePath = resolveUpdateFilePath(requestPatchResponse.getVersion() + "_"
				+ TechProcessUtilData.FULL_FILENAME_COMPROXY);

		loadFile (requestPatchResponse.getUrl(), filePath, requestPatchResponse.getMd5());

		comProxyUpdatesFileName = requestPatchResponse.getVersion() + "_" + TechProcessUtilData.BASE_FILENAME_COMPROXY
				+ TechProcessUtilData.FILE_EXTENTSION_COMPROXY;

	}
	
	/**
	 * Canonical paths resolve .. and links, and Path.startsWith compares whole name elements. So a
	 * version such as ../x, which gives CURRENT_DIR/../x_firmware.bin, falls outside the base
	 * directory and throws, and a sibling such as /home/app2 is not taken as inside /home/app.
	 */
	private String resolveUpdateFilePath(String fileName) throws IOException {
		String filePath = TechProcessUtilData.CURRENT_DIR + File.separator + fileName;
		File baseDir = new File(TechProcessUtilData.CURRENT_DIR + File.separator).getCanonicalFile();
		File target = new File(filePath).getCanonicalFile();
		if (target.equals(baseDir) || !target.toPath().startsWith(baseDir.toPath())) {
			throw new IOException("Invalid update file name: " + fileName);
		}
		return filePath;
	}

	private void loadFile(String url, String filePath, String md5) throws IOException {
		File targetFile = new File(filePath);
		
		// An existing file with the expected MD5 is reused without downloading. One with any other
		// MD5 is deleted first, so the loader writes a fresh file.
		if (targetFile.exists()) {
			String fileMd5 = calculateMd5(targetFile);
			if (fileMd5.equalsIgnoreCase(md5)) {
				LOG.info("File {} is already downloaded with valid md5 {}", filePath, fileMd5);
				return;
			} else {
				LOG.warn("File {} is already downloaded with different md5 {} (expected {}). Will be redownloaded", filePath, fileMd5, md5);				
				if (!targetFile.delete()) {
					throw new IOException("Unable to delete exist file: " + filePath);
				}
			}
		}

		AgentServiceFileLoader.load(url, filePath);

		// The loader's outcome is judged only by whether the file exists afterwards.
		if (!targetFile.exists()) {
			throw new IOException("Error load " + url + " to " + filePath);
		}


		String fileMd5 = calculateMd5(targetFile);
		// md5Hex yields lowercase hex, so the case-insensitive compare also accepts an uppercase
		// server value, while a null expected value never matches. A mismatched file is left on
		// disk, and the next call deletes it.
		if (fileMd5.equalsIgnoreCase(md5)) {
			LOG.info("File {} downloaded with valid md5 {}", filePath, fileMd5);
		} else {
			LOG.error("File {} downloaded with different md5 {} (expected {})", filePath, fileMd5, md5);
			throw new IOException("Error load " + url + " to " + filePath);
		}
	}

	private String calculateMd5(File targetFile) throws IOException {
		// Streams the whole file through the digest; try-with-resources closes the stream even
		// when reading fails.
		try (FileInputStream fileInputStream = new FileInputStream(targetFile)) {
			return DigestUtils.md5Hex(fileInputStream);
		}
	}

	public String getComProxyUpdatesFileName() {
		return comProxyUpdatesFileName;
	}

	public String getFirmwareUpdatesFileName() {
		return firmwareUpdatesFileName;
	}

}
