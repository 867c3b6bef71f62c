package TorneRen;

/**
 * Connection options of the object-storage client: the endpoint URL (for Linode, for example
 * "https://us-east-1.linodeobjects.com"), the access key, the secret key and the region used in
 * the request signature.
 */
public class ObjectStorageOptions {
	private final String endpoint;
	private final String accessKey;
	private final String secretKey;
	private final String region;

	/**
	 * The endpoint may end in "/"; the client strips it. The region and secret key go into every
	 * request's signature.
	 */
	public ObjectStorageOptions(String endpoint, String accessKey, String secretKey, String region) {
		this.endpoint = endpoint;
		this.accessKey = accessKey;
		this.secretKey = secretKey;
		this.region = region;
	}

	String getEndpoint() {
		return endpoint;
	}

	String getAccessKey() {
		return accessKey;
	}

	String getSecretKey() {
		return secretKey;
	}

	String getRegion() {
		return region;
	}
}
