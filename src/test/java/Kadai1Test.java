/*
 * Tests a 5x5 minesweeper JavaFX game by pressing its cell buttons and checking each cell's image
 * URL and the message label text. Each test builds a fresh game window, then uses reflection to
 * overwrite the private bomb position so every outcome is fixed. Every UI action runs on the FX
 * thread through onFx, which blocks until that action finishes.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

//盤面のマスは 行*5+列 の番号で扱う
class Kadai1Test {
	private static final int BOMB = 1*5+3; //爆弾: 1行目・3列目

	private Stage stage;
	private GridPane pane;
	private Label msg;

	@BeforeAll
	static void startFx() {
		// Platform.startup may only be called once per JVM, so it runs in a static BeforeAll hook.
		Platform.startup(() -> {});
	}

	@BeforeEach
	void startGame() throws Exception {
		var game = new Kadai1();
		stage = onFx(() -> {
			var s = new Stage();
			game.start(s);
			return s;
		});
		var posBomb = Kadai1.class.getDeclaredField("posBomb");
		posBomb.setAccessible(true);
		// The array holds column then row: for cell 8, 8%5=3 and 8/5=1 give {3, 1}.
		posBomb.set(game, new int[] {BOMB%5, BOMB/5});
		// In the root VBox, child 1 is the cell grid and child 2 is the message label.
		var lst = ((VBox)stage.getScene().getRoot()).getChildren();
		pane = (GridPane)lst.get(1);
		msg = (Label)lst.get(2);
	}

	@Test
	void start() {
		assertEquals("マインスイーパー", stage.getTitle());
		assertEquals(25, pane.getChildren().size());
		for(int cell=0;cell<25;cell++) {
			assertTrue(image(cell).endsWith("/0.png"));
		}
		assertEquals("最初は運次第！！", msg.getText());
	}

	@Test
	void safeCellAwayFromBomb() throws Exception {
		press(4*5+0);
		assertCell(4*5+0, "1.png", "セーフ　安全圏");
	}

	@Test
	void safeCellNextToBomb() throws Exception {
		press(0*5+4); //斜め
		assertCell(0*5+4, "3.png", "セーフ\n　近くに危険あり");
		assertTrue(((ImageView)msg.getGraphic()).getImage().getUrl().endsWith("/ase.png"));
		press(1*5+1); //二つ離れたマス
		assertCell(1*5+1, "1.png", "セーフ　安全圏");
	}

	@Test
	void bomb() throws Exception {
		press(BOMB);
		assertCell(BOMB, "2.png", "くぁｗせｄｒｆｔｇｙふじこｌｐ\nミッション失敗");
		press(4*5+0);
		assertEquals("君は死んだんだ", msg.getText());
		press(BOMB);
		assertCell(BOMB, "2.png", "もう終わり");
	}

	@Test
	void cellAlreadyOpenedDoesNotCount() throws Exception {
		press(0);
		press(0);
		assertCell(0, "1.png", "そこは確認済みだ");
		// The repeated press of cell 0 is not counted, so cells 1 to 23 minus the bomb (22) plus
		// cell 0 make 23 opened cells, one short of all 24 safe cells; the bomb press must still
		// lose.
		open(1, 23); //開いたのは 23 マス
		press(BOMB);
		assertCell(BOMB, "2.png", "くぁｗせｄｒｆｔｇｙふじこｌｐ\nミッション失敗");
	}

	@Test
	void win() throws Exception {
		// This presses all 24 safe cells, so the bomb press afterwards shows the winning image.
		open(0, 24);
		press(BOMB);
		assertCell(BOMB, "4.png", "おめでとう！！\nミッションクリアだ！！");
	}

	//first から last までの、爆弾以外のマスを開く
	private void open(int first, int last) throws Exception {
		for(int cell=first;cell<=last;cell++) {
			if(cell!=BOMB) {
				press(cell);
			}
		}
	}

	private void press(int cell) throws Exception {
		onFx(() -> {
			((Button)pane.getChildren().get(cell)).fire();
			return null;
		});
	}

	private String image(int cell) {
		return ((ImageView)((Button)pane.getChildren().get(cell)).getGraphic()).getImage().getUrl();
	}

	private void assertCell(int cell, String png, String text) {
		// The actual URL is passed as the failure message.
		assertTrue(image(cell).endsWith("/"+png), image(cell));
		assertEquals(text, msg.getText());
	}

	private static <T> T onFx(Callable<T> task) throws Exception {
		var f = new FutureTask<>(task);
		Platform.runLater(f);
		// Waits at most ten seconds; an exception thrown in the task comes back wrapped in an
		// ExecutionException.
		return f.get(10, TimeUnit.SECONDS);
	}
}
