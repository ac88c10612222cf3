package com.renvaza.ihivision.multiconfig.datasheet.since_version;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Job 4: the version history is stamped into the implementations of the PSM modules' multiconfig
 * folders, found beside the working directory; a second run adds nothing.
 */
class SinceVersionTest {

	@Test
	void stampsTheVersionEachImplementationFirstShowsUpIn(@TempDir Path workspace) throws Exception {
		Path multiconfig = workspace.resolve("src-cmf-psm-v1-modules/src/cmf/psm/v1/mach/multiconfig");
		Files.createDirectories(multiconfig);
		Path impl = multiconfig.resolve("impl.xml");
		Files.writeString(impl, String.join("\n",
				"<multiconfig>",
				"\t<implementation name=\"DeviceMrpTableImpl\"",
				"\t\tclass=\"x\">",
				"\t</implementation>",
				"\t<implementation name=\"DeviceLoadSaveBat54RailHttp\">",
				"\t</implementation>",
				"\t<implementation name=\"DeviceSnmpV3Platform4\">",
				"\t</implementation>",
				"\t<implementation name=\"Unknown\">",
				"\t</implementation>",
				"</multiconfig>", ""));
		Path project = Files.createDirectories(workspace.resolve("project"));

		String userDir = System.getProperty("user.dir");
		System.setProperty("user.dir", project.toString());
		try {
			SinceVersion.main(new String[0]);
			List<String> once = Files.readAllLines(impl);
			// added in 4.1, spread over two lines up to the closing '>'
			assertEquals("\t\t<version-history version=\"410\" />", once.get(3));
			// added in 6.0
			assertEquals("\t\t<version-history version=\"600\" />", once.get(6));
			// in 4.0 but no longer in 5.1, and unknown: untouched
			assertEquals("\t<implementation name=\"DeviceSnmpV3Platform4\">", once.get(8));
			assertEquals("\t</implementation>", once.get(9));
			assertEquals("\t</implementation>", once.get(11));
			assertEquals(13, once.size());

			SinceVersion.main(new String[0]);
			assertEquals(once, Files.readAllLines(impl));
		} finally {
			System.setProperty("user.dir", userDir);
		}
	}
}
