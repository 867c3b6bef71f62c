package TorneRen;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class PathTokenizerTest {
	private static List<String> tokens(String path) {
		PathTokenizer t = new PathTokenizer();
		t.parse(path);
		List<String> list = new ArrayList<String>();
		while (t.hasNext()) {
			list.add(t.nextToken());
		}
		return list;
	}

	@Test
	void splitsPaths() {
		assertEquals(List.of("a", "x.y", "b", "[0]"), tokens("a['x.y'].b[0]"));
		assertEquals(List.of("a", "..", "b"), tokens("a..b"));
		assertTrue(PathTokenizer.isPathExpression("a.b"));
		assertTrue(PathTokenizer.isPathExpression("$x"));
		assertFalse(PathTokenizer.isPathExpression("a..b"));
		assertFalse(PathTokenizer.isPathExpression("/json"));
		assertFalse(PathTokenizer.isPathExpression(""));
	}
}
