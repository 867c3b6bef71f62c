package TorneRen;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class LogCategoryTest {
	private static String text(LogCategory c) {
		StringBuilder sb = new StringBuilder();
		c.appendTo(sb);
		return sb.toString();
	}

	@Test
	void appendsTagQueryIdCategoryAndMessage() {
		LogCategory page = LogCategory.EXEC_PAGE.withTag("T1").withMessage("next");
		assertEquals("[T1|Q-Id]\t[EXEC|Page  ] next ", text(page));
		assertEquals("[T1|Q-Id]\t[EXEC|Page: 2] next ", text(page.withSubDetail("2")));
		assertNotSame(LogCategory.EXEC_PAGE, page);
		assertEquals("[ |Q-Id]\t[EXEC|Page  ] ", text(LogCategory.EXEC_PAGE));
	}
}
