package TorneRen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.List;
import java.util.TreeMap;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import stubs.ObjectStorageStandIn;

class LinodeFileSystemTest {
	private ObjectStorageStandIn store;
	private LinodeFileSystem fs;

	@BeforeEach
	void start() throws Exception {
		store = new ObjectStorageStandIn(0, 2);
		ObjectStorageOptions options = new ObjectStorageOptions(store.endpoint(), "access", "secret", "us-east-1");
		fs = new LinodeFileSystem(options, null, options);
	}

	@AfterEach
	void stop() {
		store.stop();
	}

	private static int code(Runnable call) {
		return assertThrows(ComponentException.class, call::run).getCode();
	}

	@Test
	void makesWritesMovesAndDeletes() {
		fs.makeDirectory("b1");
		assertEquals(List.of(), store.keys("b1"));
		fs.makeDirectory("b1/docs");
		fs.writeFile("b1/docs/a.txt", false);
		assertEquals(List.of("docs/", "docs/a.txt"), store.keys("b1"));
		assertEquals(608, code(() -> fs.writeFile("b1/docs/a.txt", false)));
		fs.writeFile("b1/docs/a.txt", true);

		fs.moveFile("b1/docs/a.txt", "b1/archive/a.txt");
		assertEquals(List.of("archive/a.txt", "docs/"), store.keys("b1"));
		fs.deleteFile("b1/archive/a.txt");
		assertEquals(List.of("docs/"), store.keys("b1"));
	}

	@Test
	void clearsAndRemovesBucketOverSeveralPages() {
		fs.makeDirectory("b1");
		for (String name : new String[] {"b1/a", "b1/b", "b1/c/d", "b1/e", "b1/f"}) {
			fs.writeFile(name, false);
		}
		// a bucket with objects is refused by the service: its status comes back as the code
		assertEquals(409, code(() -> fs.removeDirectory("b1")));
		fs.clearDirectory("b1");
		assertEquals(List.of(), store.keys("b1"));
		fs.removeDirectory("b1");
		assertNull(store.keys("b1"));
	}

	@Test
	void deleteRecursiveKeepsFoldersUnlessAskedAndWalksEveryPage() {
		fs.makeDirectory("b1");
		for (String name : new String[] {"docs/", "docs/1", "docs/2", "docs/3", "docs/sub/", "docs/sub/4", "other"}) {
			fs.writeFile("b1/" + name, false);
		}
		fs.deleteRecursive("b1/docs", false);
		assertEquals(List.of("docs/", "docs/sub/", "docs/sub/4", "other"), store.keys("b1"));
		fs.deleteRecursive("b1/docs", true);
		assertEquals(List.of("docs/", "other"), store.keys("b1"));
	}

	@Test
	void refusesEmptyBucketAndRename() {
		assertEquals(604, code(() -> fs.deleteFile("/")));
		assertEquals(601, code(() -> fs.renameFile("b1/a", "b")));
	}

	@Test
	void signsAsTheAwsExample() {
		// the GET Object example of the Signature Version 4 documentation
		ObjectStorageOptions aws = new ObjectStorageOptions("", "AKIAIOSFODNN7EXAMPLE", "wJalrXUtnFEMI/K7MDENG/bPxRfiCYEXAMPLEKEY", "us-east-1");
		String empty = "e3b0c44298fc1c149afbf4c8996fb92427ae41e4649b934ca495991b7852b855";
		TreeMap<String, String> headers = new TreeMap<>();
		headers.put("host", "examplebucket.s3.amazonaws.com");
		headers.put("range", "bytes=0-9");
		headers.put("x-amz-content-sha256", empty);
		headers.put("x-amz-date", "20130524T000000Z");
		String auth = ObjectStorageClient.sign(aws, "GET", "/test.txt", "", headers, empty);
		assertEquals("f0e8bdb87c964420e857bd35b5d6ed310bd44f0170aba48dd91039c6036bdb41", auth.substring(auth.indexOf("Signature=") + 10));
	}
}
