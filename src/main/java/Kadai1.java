/*
 * A 5x5 minesweeper-style JavaFX game with one hidden bomb. start builds a grid of image buttons,
 * and one shared handler reads the clicked button's id to find its cell, then updates map, that
 * cell's ImageView and the message label. Each map value is an index into imgs: 0 unrevealed, 1
 * safe, 3 safe next to the bomb, 2 the exploded bomb, 4 the winning click. count holds the number
 * of safe cells revealed.
 */
import javafx.application.Application;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.stage.Stage;

public class Kadai1 extends Application {
	private int count; //調べたマスの数
	private int[] posBomb; //爆弾の位置
	private int[][] map; //マスごとの変数値
	private Image[] imgs; //マスごとの画像を保持

	private ImageView[][] ivs; //マスごとのイメージビュー
	private Label msg; //メッセージを表示するラベル

	@Override
	public void start(Stage stage) throws Exception {
		//変数初期化
		//爆弾の位置
		posBomb = new int[2];
		// posBomb[0] is the column and posBomb[1] the row, each 0 to 4, matching
		// map[posBomb[1]][posBomb[0]] in the handler.
		posBomb[0] = (int)(Math.random()*5);
		posBomb[1] = (int)(Math.random()*5);
		map = new int[5][5];
		//画像
		imgs = new Image[5];
		for(int i=0;i<imgs.length;i++) {
			imgs[i] = new Image(i+".png");
		}
		//イメージビューの配列構築
		ivs = new ImageView[5][5];
		for(int i=0;i<ivs.length;i++) {
			for(int j=0;j<ivs[i].length;j++) {
				// map is still all zeros here, so every cell starts with imgs[0].
				ivs[i][j] = new ImageView(imgs[map[i][j]]);
				ivs[i][j].setPreserveRatio(true);
				ivs[i][j].setFitWidth(50.0);
			}
		}

		//フォント設定
		var mainfont = new Font("HGPSoeiPresenceEB",20); //大きいフォント
		//タイトルラベル設定
		var ttllbl = new Label("爆弾を避けてマスを明かそう");
		ttllbl.setTextFill(Color.BLACK);
		ttllbl.setFont(mainfont);
		var ivtsuru = new ImageView("tsuruhasi.png");
		ivtsuru.setPreserveRatio(true);
		ivtsuru.setFitWidth(30);
		ttllbl.setGraphic(ivtsuru);
		//メッセージラベル設定
		msg = new Label("最初は運次第！！");
		msg.setPrefHeight(50);
		msg.setTextFill(Color.BLUE);
		msg.setFont(mainfont);
		//ボタン二次元配列構築
		var btns = new Button[5][5];
		for(int i=0;i<btns.length;i++) {
			for(int j=0;j<btns[i].length;j++) {
				// The id is row*10+column, for example row 3, column 4 gives "34". This decodes
				// correctly only because both indices stay below 10.
				btns[i][j] = new Button();
				btns[i][j].setGraphic(ivs[i][j]);
				//ボタンにid(横・縦の値)設定
				btns[i][j].setId((i*10+j)+"");
			}
		}

		//イベントハンドラ
		var hdl = new MyEventHandler();
		//ボタンにイベントハンドラ登録
		for(int i=0;i<btns.length;i++) {
			for(int j=0;j<btns[i].length;j++) {
				btns[i][j].addEventHandler(ActionEvent.ANY,hdl);
			}
		}

		//ボタン配置するGridPane設定
		var pane = new GridPane();
		//GridPaneにボタン配置
		for(int i=0;i<btns.length;i++) {
			for(int j=0;j<btns[i].length;j++) {
				pane.add(btns[i][j],j,i);
			}
		}
		pane.setBackground(null);

		//部品を配置するVBox設定
		var root = new VBox();
		var lst = root.getChildren();
		lst.add(ttllbl);
		lst.add(pane);
		lst.add(msg);
		root.setBackground(null);
		root.setSpacing(5);
		root.setPadding(new Insets(5));

		//シーン設定
		var scene = new Scene(root);
		scene.setFill(Color.LIGHTBLUE);
		//ステージを設定し表示
		stage.setScene(scene);
		stage.setTitle("マインスイーパー");
		stage.setResizable(false);
		stage.sizeToScene();
		stage.show();
	}

	private class MyEventHandler implements EventHandler<ActionEvent> {

		@Override
		public void handle(ActionEvent ev) {
			//イベントソースからボタン配列番号(横・縦の値)取得
			int pos = Integer.parseInt(((Button)ev.getTarget()).getId());
			//位置算出
			int x = pos/10;
			// For pos 34, x = 3 (row) and y = 34-30 = 4 (column).
			int y = pos-x*10;
			//示された位置と爆弾の位置の距離
			int dx = y-posBomb[0];
			int dy = x-posBomb[1];
			// When count is 24, all 24 safe cells are revealed, so the only cell still at 0 is the
			// bomb cell, and clicking it wins. This test runs before the bomb test.
			if(count==24 && map[x][y]==0) {
				//ゲームクリア
				count++;
				map[x][y] = 4;
				ivs[x][y].setImage(imgs[map[x][y]]);
				msg.setGraphic(null);
				msg.setText("おめでとう！！\nミッションクリアだ！！");
			}else if(dx==0&&dy==0) {
				//爆弾のマスクリック時
				if(map[x][y]==0) {
					// Adding 25 pushes count past 24 for good, so the win branch can never fire
					// after a loss.
					count+=25;
					map[x][y] = 2;
					ivs[x][y].setImage(imgs[map[x][y]]);
					msg.setGraphic(null);
					msg.setText("くぁｗせｄｒｆｔｇｙふじこｌｐ\nミッション失敗");
				}else {
					msg.setGraphic(null);
					msg.setText("もう終わり");
				}
			}else if(map[x][y]==0) {
				count++;
				//とりあえずの処理
				map[x][y] = 1;
				ivs[x][y].setImage(imgs[map[x][y]]);
				//セーフと同時に爆発するかを判定
				if(map[posBomb[1]][posBomb[0]]!=2) {
					// True for the eight neighbours. For a bomb at column 2, row 2, clicking row
					// 1, column 3 gives dx=1 and dy=-1, so the cell counts as near.
					if(dx>=-1&&dx<=1&&dy>=-1&&dy<=1) {
						map[x][y] = 3;
						ivs[x][y].setImage(imgs[map[x][y]]);
						//画像付き
						var ase = new ImageView("ase.png");
						ase.setPreserveRatio(true);
						ase.setFitWidth(35);
						msg.setGraphic(ase);
						msg.setContentDisplay(ContentDisplay.RIGHT);
						msg.setText("セーフ\n　近くに危険あり");
					}else {
						msg.setGraphic(null);
						msg.setText("セーフ　安全圏");
					}
				}else {
					if(dx>=-1&&dx<=1&&dy>=-1&&dy<=1) {
						map[x][y] = 3;
						ivs[x][y].setImage(imgs[map[x][y]]);
					}
					msg.setGraphic(null);
					msg.setText("君は死んだんだ");
				}
			}else {
				msg.setGraphic(null);
				msg.setText("そこは確認済みだ");
			}
		}
	}

	public static void main(String[] args) {
		// launch creates the application instance and calls start on the JavaFX thread.
		launch(args);
	}
}
