/*
 * Lays out the isometric playfield. initCubeGrid fixes the screen origins of two rows of red
 * platform tiles and of the white cube grid, and the render methods draw tiles stepped by half a
 * tile. cubeGridX and cubeGridY are static and read by Cubes, so initCubeGrid must run after
 * GameCanvas.redTile is loaded and before any cubes are positioned.
 */
import javax.microedition.lcdui.Graphics;

class DGrid 
{
	MainGame cubeMain;

	DGrid(MainGame cubeMain)
	{
		 this.cubeMain = cubeMain;	
	}


	static int leftPlatX;
	static int leftPlatY;

	static int rightPlatX;
	static int rightPlatY;

	static int cubeGridX;
	static int cubeGridY;

    void initCubeGrid()
	{
		leftPlatX = 10;
		leftPlatY = 106;

		rightPlatX = GameCanvas.WIDTH/2 + 2;
		rightPlatY = 143;

		// They are the top point of the cube.
	    cubeGridX = leftPlatX + (GameCanvas.redTile.getWidth()/2);
	    cubeGridY = leftPlatY - (GameCanvas.redTile.getHeight()/2);
	}


 	/**
 	 * Each step moves half a tile right and half a tile down, drawing MainGame.ROWS tiles in all.
 	 */
 	void renderLeftPlat(Graphics g)
 	{
		for(int i = 0 ; i < MainGame.ROWS ; i++)
		{
		    g.drawImage(GameCanvas.redTile, leftPlatX + (i*(GameCanvas.redTile.getWidth()/2)), leftPlatY + (i * (GameCanvas.redTile.getHeight()/2)), Graphics.LEFT|Graphics.TOP);
		}
	}

 	void renderRightPlat(Graphics g)
 	{
 		// The right platform rises by half a tile with each step.
		for(int i = 0 ; i < MainGame.ROWS ; i++)
		{
		    g.drawImage(GameCanvas.redTile, rightPlatX + (i*(GameCanvas.redTile.getWidth()/2)), rightPlatY - (i * (GameCanvas.redTile.getHeight()/2)), Graphics.LEFT|Graphics.TOP);
		}
	}


 	void renderCubesGrid(Graphics g)
 	{
		for(int i = 0 ; i < MainGame.ROWS ; i++)
		{
			for(int j = 0 ; j < MainGame.COLS ; j++)
			{
		        g.drawImage(GameCanvas.whiteTile, cubeGridX + (j * (GameCanvas.whiteTile.getWidth()/2)) + (i * (GameCanvas.redTile.getWidth()/2)), cubeGridY + (j * (GameCanvas.redTile.getHeight()/2)) - (i * (GameCanvas.redTile.getHeight()/2)), Graphics.LEFT|Graphics.TOP);
			}
		}
	}
}// end of class DGrid.
