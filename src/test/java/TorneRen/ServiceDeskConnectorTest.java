/*
 * Checks that a ServiceDeskConnector configured with OAuthVersion 2.0 builds its base URL from the
 * CloudId under the ex/jira path of the Atlassian API host, and keeps the ServiceDeskId setting as
 * given.
 */
package TorneRen;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ServiceDeskConnectorTest {

	@Test
	void withOAuth2TheBaseUrlIsBuiltFromTheCloudId() throws Exception {
		PropertyMap settings = PropertyMapFactory.create();
		settings.put("OAuthVersion", "2.0");
		settings.put("CloudId", "0b1c2d3e");
		settings.put("ServiceDeskId", "1");
		ServiceDeskConnector connector = new ServiceDeskConnector();
		connector.configure(new ConnectorConfig(new ServiceConnection(settings), settings, "ServiceDesks"));
		assertEquals("https://api.atlassian.com/ex/jira/0b1c2d3e/rest/servicedeskapi/", connector.baseUrl);
		assertEquals("1", connector.serviceDeskId);
	}
}
