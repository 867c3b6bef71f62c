package TorneRen;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class PreambleReaderTest {
	private static final String V0 = "<Header><Preamble version=\"0.9\"><DateTimeStamp>2020</DateTimeStamp>"
			+ "<GlobalAdministeringAuthorityCode>GS1</GlobalAdministeringAuthorityCode>"
			+ "<GlobalUsageCode>USAGE</GlobalUsageCode><VersionIdentifier>1.0</VersionIdentifier></Preamble></Header>";

	@Test
	void readsBothFormsAndWritesBack() throws Exception {
		PreambleReader v0 = new PreambleReader(V0.replace("USAGE", "Production"));
		v0.read();
		assertEquals(0, v0.getMajorVersion());
		assertFalse(v0.changed);
		v0.setAuthorityCode("XY");
		assertTrue(v0.changed);
		assertTrue(v0.getXml().contains("<GlobalAdministeringAuthorityCode>XY<"));

		PreambleReader v1 = new PreambleReader("<Preamble version=\"1.2\"><standardName><GlobalAdministeringAuthorityCode>A"
				+ "</GlobalAdministeringAuthorityCode></standardName><standardVersion><VersionIdentifier>3"
				+ "</VersionIdentifier></standardVersion></Preamble>");
		v1.read();
		assertEquals(1, v1.getMajorVersion());
		v1.setVersion("4");
		assertTrue(v1.getXml().contains("<standardVersion><VersionIdentifier>4</VersionIdentifier>"));
	}

	@Test
	void rejectsUnknownUsageAndMissingElements() {
		assertEquals(3008, assertThrows(DocumentException.class,
				() -> new PreambleReader(V0.replace("USAGE", "demo")).read()).getCode());
		assertThrows(DocumentException.class,
				() -> new PreambleReader("<Preamble version=\"1\"><standardName/></Preamble>").read());
	}
}
