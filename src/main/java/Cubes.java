/*
 * Holds one cube's grid position, type and animation state, turns row, column and stack height
 * into isometric screen coordinates, and draws the cube from a horizontal sprite strip. It draws
 * by clipping to one cell of the strip and shifting the strip left so the wanted frame lands
 * inside the clip. renderCubes picks a drawing routine from cubeState on each frame. The appearing
 * routine steps appCtr through six frames, then switches the cube to NORMAL and sets
 * MainGame.check and MainGame.animating. The disappearing routine advances disAppCtr on each call.
 * Screen positions come from DGrid.cubeGridX and cubeGridY, so the grid origin must be set before
 * cubes are built.
 */
import javax.microedition.lcdui.Graphics;

// A single cube on the grid, drawn from its sprite strip.
//
class Cubes 
{
	/**
	 * Width of one frame in the full-size cube strips; frame n is drawn at an offset of -CUBE_WID
	 * * n.
	 */
	public final static int CUBE_WID = 28;
	public final static int CUBE_HGT = 29;

	/**
	 * Frame size in the GameCanvas.cubesIcon strip, used only by renderCubesIcon.
	 */
	public final static int CUBE_I_WID = 20;
	public final static int CUBE_I_HGT = 21;

	int cubeId;
	int rowId, colId;

	/**
	 * Height level of the cube; each level lifts cubeY by CUBE_HGT/2, which is 14 pixels.
	 */
	int stackValue;

	int cubeX, cubeY;

	/**
	 * One of NORMAL, APPEAR, MARKED or DISAPPEAR; renderCubes draws nothing for any other value.
	 */
	int cubeState; // cubeState of cubes

	/**
	 * Frame index of the appearing animation, from 0 to 5; it is reset to 0 when it reaches 6.
	 */
	int appCtr; // Appearing Cubes's Counter.
	/**
	 * Number of disappearing frames drawn so far; renderDisappear only ever increases it.
	 */
	int disAppCtr; //Disappearing Cubes Counter.

	/**
	 * Counts every appearing or disappearing frame drawn; nothing in this class reads it.
	 */
	int frames;

	public final static int NORMAL = 1;
	public final static int APPEAR = 2;
	public final static int MARKED = 3;
    public final static int DISAPPEAR = 4;

    //
    // Constructer.
    // Places the cube at the given row, column and stack level.
    //
    Cubes(int stackVal, int row, int col, int cubeId)
	{
             rowId = row;
             colId = col;

	     this.cubeId = cubeId;     

		 stackValue = stackVal;

		 cubeState = NORMAL;

	     // Isometric placement with integer halves: CUBE_WID/2 is 14, CUBE_HGT/2 is 14 and
	     // CUBE_HGT/4 is 7. So row 1, col 2, stack 1 gives cubeX = cubeGridX + 42 and cubeY =
	     // cubeGridY - 14 + 7 - 14 - 14 = cubeGridY - 35.
	     cubeX = DGrid.cubeGridX + CUBE_WID/2 * colId + CUBE_WID/2 * rowId;
		 cubeY = DGrid.cubeGridY - CUBE_HGT/2 + (CUBE_HGT/4) * rowId - (CUBE_HGT/4) * colId - CUBE_HGT/2 * (stackValue);

	     appCtr = 0; // counter set to zero.
	     disAppCtr = 0;

		 frames = 0;	
    }

    /**
     * Sets only the type. Position, stack and cubeState stay 0, so renderCubes draws nothing and
     * renderCubesIcon places the icon at the given offsets alone.
     */
    Cubes(int cubeId)
	{
	     this.cubeId = cubeId;     
    }


	/**
	 * Uses the same formula as the constructor with the given row and column, but leaves rowId and
	 * colId as they were and keeps the current stackValue.
	 */
	void updateCubeXY(int row, int col)
	{
	     cubeX = DGrid.cubeGridX + CUBE_WID/2 * col + CUBE_WID/2 * row;
		 cubeY = DGrid.cubeGridY - CUBE_HGT/2 + (CUBE_HGT/4) * row - (CUBE_HGT/4) * col - CUBE_HGT/2 * (stackValue);
	}

    //
    // Render the cubes.
    // We will do the different action for different states.
    //
    void renderCubes(Graphics g)
	{
		if(this.cubeState == Cubes.NORMAL || this.cubeState == Cubes.MARKED)
		{
			// Normal and marked cubes are drawn as they are.
			renderNormal(g);
		}
		else if(this.cubeState == Cubes.APPEAR)
		{
			renderAppearing(g);
		}
		else if(this.cubeState == Cubes.DISAPPEAR)
		{
			renderDisappear(g);
		}

    }

	/**
	 * Colour types 1 to 5 show frame 6 of their strip: the draw clips to one 28-wide cell and
	 * shifts the strip 168 pixels left, with the clip one pixel taller than the cube. Types 7 and
	 * 8 show frame 0 of their images, and the doubler is drawn without a clip. The clip is reset
	 * to the full screen after each clipped draw so later drawing is not cut off.
	 */
	void renderNormal(Graphics g)
	{
		if(cubeId == 1)
		{
			// Red Cube.
			g.setClip(cubeX, cubeY, CUBE_WID, CUBE_HGT + 1);
			g.drawImage(GameCanvas.redCube, cubeX + (CUBE_WID * -6), cubeY, Graphics.LEFT|Graphics.TOP);
			g.setClip(0, 0, GameCanvas.WIDTH, GameCanvas.HEIGHT);
		}
		else if(cubeId == 2)
		{
			// Blue cube
			g.setClip(cubeX, cubeY, CUBE_WID, CUBE_HGT + 1);
			g.drawImage(GameCanvas.blueCube, cubeX + (CUBE_WID * -6), cubeY, Graphics.LEFT|Graphics.TOP);
			g.setClip(0, 0, GameCanvas.WIDTH, GameCanvas.HEIGHT);
		}
		else if(cubeId == 3)
		{
			// Cyan cube
			g.setClip(cubeX, cubeY, CUBE_WID, CUBE_HGT + 1);
			g.drawImage(GameCanvas.cyanCube, cubeX + (CUBE_WID * -6), cubeY, Graphics.LEFT|Graphics.TOP);
			g.setClip(0, 0, GameCanvas.WIDTH, GameCanvas.HEIGHT);
		}
		else if(cubeId == 4)
		{
			// Pink Cube.
			g.setClip(cubeX, cubeY, CUBE_WID, CUBE_HGT + 1);
			g.drawImage(GameCanvas.pinkCube, cubeX + (CUBE_WID * -6), cubeY, Graphics.LEFT|Graphics.TOP);
			g.setClip(0, 0, GameCanvas.WIDTH, GameCanvas.HEIGHT);
		}
		else if(cubeId == 5)
		{
			// Yellow cube.
			g.setClip(cubeX, cubeY, CUBE_WID, CUBE_HGT + 1);
			g.drawImage(GameCanvas.yellowCube, cubeX + (CUBE_WID * -6), cubeY, Graphics.LEFT|Graphics.TOP);
			g.setClip(0, 0, GameCanvas.WIDTH, GameCanvas.HEIGHT);
		}
		else if(cubeId == 6)
		{
			// Doubler.
			g.drawImage(GameCanvas.doubler, cubeX, cubeY, Graphics.LEFT|Graphics.TOP);
		}
		else if(cubeId == 7)
		{
			// Red Cube - Float
			g.setClip(cubeX, cubeY, CUBE_WID, CUBE_HGT + 1);
			g.drawImage(GameCanvas.redCube, cubeX, cubeY, Graphics.LEFT|Graphics.TOP);
			g.setClip(0, 0, GameCanvas.WIDTH, GameCanvas.HEIGHT);
		}
		else if(cubeId == 8)
		{
			// Bomb
			g.setClip(cubeX, cubeY, CUBE_WID - 2, CUBE_HGT);
			g.drawImage(GameCanvas.bomb, cubeX, cubeY, Graphics.LEFT|Graphics.TOP);
			g.setClip(0, 0, GameCanvas.WIDTH, GameCanvas.HEIGHT);
		}
	}

	/**
	 * Draws the small icon for the type at the cube position plus the offsets, taking frames 0 to
	 * 7 from the single cubesIcon strip. For example, yellow uses frame 1 at an offset of -20. An
	 * unknown id draws nothing but still resets the clip.
	 */
	void renderCubesIcon(Graphics g, int offsetX, int offsetY)
	{
		 if(cubeId == 1)
 		 {
			 // Red Cube.
			 g.setClip(this.cubeX + offsetX, this.cubeY + offsetY, CUBE_I_WID, CUBE_I_HGT);
			 g.drawImage(GameCanvas.cubesIcon, this.cubeX + (CUBE_I_WID * -4) + offsetX,  this.cubeY + offsetY, Graphics.LEFT|Graphics.TOP);
		 }
		 else if(cubeId == 2)
		 {
			 // Blue cube.
			 g.setClip(this.cubeX + offsetX, this.cubeY + offsetY, CUBE_I_WID, CUBE_I_HGT);
			 g.drawImage(GameCanvas.cubesIcon, this.cubeX + (CUBE_I_WID * -2) + offsetX,  this.cubeY + offsetY, Graphics.LEFT|Graphics.TOP);
		 }
		 else if(cubeId == 3)
		 {
			 // Cyan cube.
			 g.setClip(this.cubeX + offsetX, this.cubeY + offsetY, CUBE_I_WID, CUBE_I_HGT);
			 g.drawImage(GameCanvas.cubesIcon, this.cubeX + (CUBE_I_WID * 0x00) + offsetX, this.cubeY + offsetY, Graphics.LEFT|Graphics.TOP);
		 }
		 else if(cubeId == 4)
		 {
			 // Pink cube.
			 g.setClip(this.cubeX + offsetX, this.cubeY + offsetY, CUBE_I_WID, CUBE_I_HGT);
			 g.drawImage(GameCanvas.cubesIcon, this.cubeX + (CUBE_I_WID * -3) + offsetX,  this.cubeY + offsetY, Graphics.LEFT|Graphics.TOP);
		 }
		 else if(cubeId == 5)
		 {
			 // Yellow cube.
			 g.setClip(this.cubeX + offsetX, this.cubeY + offsetY, CUBE_I_WID, CUBE_I_HGT);
			 g.drawImage(GameCanvas.cubesIcon, this.cubeX + (CUBE_I_WID * -1) + offsetX, this.cubeY + offsetY, Graphics.LEFT|Graphics.TOP);
		 }
		 else if(cubeId == 6)
		 {
			 // Doubler
			 g.setClip(this.cubeX + offsetX, this.cubeY + offsetY, CUBE_I_WID, CUBE_I_HGT);
			 g.drawImage(GameCanvas.cubesIcon, this.cubeX + (CUBE_I_WID * -5) + offsetX, this.cubeY + offsetY, Graphics.LEFT|Graphics.TOP);
		 }
		 else if(cubeId == 7)
		 {
			 // Float
			 g.setClip(this.cubeX + offsetX, this.cubeY + offsetY, CUBE_I_WID, CUBE_I_HGT);
			 g.drawImage(GameCanvas.cubesIcon, this.cubeX + (CUBE_I_WID * -6) + offsetX, this.cubeY + offsetY, Graphics.LEFT|Graphics.TOP);
		 }
		 else if(cubeId == 8)
		 {
			 // Bomb
			 g.setClip(this.cubeX + offsetX, this.cubeY + offsetY, CUBE_I_WID, CUBE_I_HGT);
			 g.drawImage(GameCanvas.cubesIcon, this.cubeX + (CUBE_I_WID * -7) + offsetX, this.cubeY + offsetY, Graphics.LEFT|Graphics.TOP);
		 }

		 g.setClip(0, 0, GameCanvas.WIDTH, GameCanvas.HEIGHT);
	}

	//
	// Appearing effect of the cube
	// 
	void renderAppearing(Graphics g) 
	{
		 // Shows frame appCtr of the strip on each call, 0 through 5. Types other than 1 to 5 draw
		 // nothing here but still advance the counters.
		 if(cubeId == 1)
 		 {
			 // Red Cube.
			 g.setClip(cubeX, cubeY, CUBE_WID, CUBE_HGT + 1);
			 g.drawImage(GameCanvas.redCube, cubeX + (CUBE_WID * -appCtr), cubeY, Graphics.LEFT|Graphics.TOP);
			 g.setClip(0, 0, GameCanvas.WIDTH, GameCanvas.HEIGHT);
		 }
		 else if(cubeId == 2)
		 {
			 // Blue cube.
			 g.setClip(cubeX, cubeY, CUBE_WID, CUBE_HGT + 1);
			 g.drawImage(GameCanvas.blueCube, cubeX + (CUBE_WID * -appCtr),  cubeY, Graphics.LEFT|Graphics.TOP);
			 g.setClip(0, 0, GameCanvas.WIDTH, GameCanvas.HEIGHT);
		 }
		 else if(cubeId == 3)
		 {
			 // Cyan cube.
			 g.setClip(cubeX, cubeY, CUBE_WID, CUBE_HGT + 1);
			 g.drawImage(GameCanvas.cyanCube, cubeX + (CUBE_WID * -appCtr), cubeY, Graphics.LEFT|Graphics.TOP);
			 g.setClip(0, 0, GameCanvas.WIDTH, GameCanvas.HEIGHT);
		 }
		 else if(cubeId == 4)
		 {
			 // Pink cube.
			 g.setClip(cubeX, cubeY, CUBE_WID, CUBE_HGT + 1);
			 g.drawImage(GameCanvas.pinkCube, cubeX + (CUBE_WID * -appCtr), cubeY, Graphics.LEFT|Graphics.TOP);
			 g.setClip(0, 0, GameCanvas.WIDTH, GameCanvas.HEIGHT);
		 }
		 else if(cubeId == 5)
		 {
			 // Yellow cube.
			 g.setClip(cubeX, cubeY, CUBE_WID, CUBE_HGT + 1);
			 g.drawImage(GameCanvas.yellowCube, cubeX + (CUBE_WID * -appCtr), cubeY, Graphics.LEFT|Graphics.TOP);
			 g.setClip(0, 0, GameCanvas.WIDTH, GameCanvas.HEIGHT);
		 }

		 frames++;

		 appCtr++;
		 
		 // After six calls, showing frames 0 to 5, the cube becomes NORMAL, which continues with
		 // frame 6. The counter is reset so a later APPEAR starts again from frame 0.
		 if(appCtr >= 6)
		 {
		    cubeState = Cubes.NORMAL;
		    appCtr = 0;	

		    MainGame.check = true;
			MainGame.animating = false;
		 }
	}


	//
	// Disappearing effect of the cube..
	//
	void renderDisappear(Graphics g) 
	{
		 // Plays the colour strips backwards: the offset -6 + disAppCtr shows frame 6 on the first
		 // call, then 5, 4 and so on.
		 if(cubeId == 1)
 		 {
			 // Red Cube.
			 g.setClip(cubeX, cubeY, CUBE_WID, CUBE_HGT + 1);

			 g.drawImage(GameCanvas.redCube, cubeX + (CUBE_WID * (-6 + disAppCtr)), cubeY, Graphics.LEFT|Graphics.TOP);
			 g.setClip(0, 0, GameCanvas.WIDTH, GameCanvas.HEIGHT);
		 }
		 else if(cubeId == 2)
		 {
			 // Blue cube.
			 g.setClip(cubeX, cubeY, CUBE_WID, CUBE_HGT + 1);

			 g.drawImage(GameCanvas.blueCube, cubeX + (CUBE_WID * (-6 + disAppCtr)), cubeY, Graphics.LEFT|Graphics.TOP);
			 g.setClip(0, 0, GameCanvas.WIDTH, GameCanvas.HEIGHT);
		 }
		 else if(cubeId == 3)
		 {
			 // Cyan cube.
			 g.setClip(cubeX, cubeY, CUBE_WID, CUBE_HGT + 1);

			 g.drawImage(GameCanvas.cyanCube, cubeX + (CUBE_WID * (-6 + disAppCtr)), cubeY, Graphics.LEFT|Graphics.TOP);
			 g.setClip(0, 0, GameCanvas.WIDTH, GameCanvas.HEIGHT);
		 }
		 else if(cubeId == 4)
		 {
			 // Pink cube.
			 g.setClip(cubeX, cubeY, CUBE_WID, CUBE_HGT + 1);

			 g.drawImage(GameCanvas.pinkCube, cubeX + (CUBE_WID * (-6 + disAppCtr)), cubeY, Graphics.LEFT|Graphics.TOP);
			 g.setClip(0, 0, GameCanvas.WIDTH, GameCanvas.HEIGHT);
		 }
		 else if(cubeId == 5)
		 {
			 // Yellow cube.
			 g.setClip(cubeX, cubeY, CUBE_WID, CUBE_HGT + 1);

			 g.drawImage(GameCanvas.yellowCube, cubeX + (CUBE_WID * (-6 + disAppCtr)), cubeY, Graphics.LEFT|Graphics.TOP);
			 g.setClip(0, 0, GameCanvas.WIDTH, GameCanvas.HEIGHT);
		 }
		 else if(cubeId == 8)
		 {
			 // Bomb
		     g.setClip(cubeX, cubeY, 26, 26);
			 // The bomb strip has 26-pixel frames and runs forward, showing frame disAppCtr on
			 // each call.
			 g.drawImage(GameCanvas.bomb, (cubeX) - (26 * disAppCtr), cubeY, Graphics.LEFT|Graphics.TOP);
			 g.setClip(0, 0, GameCanvas.WIDTH, GameCanvas.HEIGHT);
 		 }

		 frames++;

		 disAppCtr++;
	}

	
}// end of class..
