/*
 * Runs a cube-firing puzzle on a 6 by 6 board where each cell holds a stack of up to 5 cubes. The
 * player fires from two platforms in turn, along a row or along a column. A cube that hits a
 * different colour pushes that cell's stack up, and 3 or more matching ground cubes vanish for
 * points. Special cubes copy, convert or blast. renderMain is called every frame and drives both
 * drawing and logic: it advances a shot through moveUserCubes, runs checkGrid when check is set,
 * and ages removals in removeCubes, which calls collapse and checkLevelOver. handleKeyInput only
 * aims and launches, and is ignored while animating, levelOver, isGameOver or isGameWin hold. Cell
 * coordinates and flags pass between these methods through fields rather than arguments.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

class MainGame {
   GameCanvas gc;
   DGrid cubeGrid;
   /**
    * ROWS, COLS and STACKS bound every grid loop and edge test below; handleKeyInput bounds the
    * lane by COLS on both platforms, which relies on ROWS equalling COLS.
    */
   static int ROWS = 6;
   static int COLS = 6;	
   static int STACKS = 5;
   static int Level;
   /**
    * Indexed [stack][row][col]; stack 0 is the ground layer where shots slide, matches are checked
    * and bombs blast, and higher stacks are filled only by pushUpStack or the level layouts.
    */
   Cubes[][][] cubes;
   Cubes userCube;
   /**
    * Queue of upcoming cubes: element 0 is the one on the platform (its id is copied to userId),
    * the rest are preview icons, and generateCubes tops it back up to 4.
    */
   Vector newCubes = new Vector();
   /**
    * generatedCubes tracks the queue size; cubesCtr counts shots since the last bomb was queued.
    */
   int generatedCubes, cubesCtr;
   /**
    * userY is the chosen lane on the active platform; userSide 0 fires along row userY starting at
    * column 0, userSide 1 fires along column userY starting at the last row.
    */
   int userX, userY, userId, userSide;
   /**
    * userCubesState 0 means aiming; 1 means a shot is in flight and renderMain calls moveUserCubes
    * each frame.
    */
   int userCubesState, userRowId, userColId;	
   /**
    * Static, so shared by every instance; newGame resets them.
    */
   static int Score;
   static boolean isGameOver, check, animating;
   static boolean levelOver, isGameWin;
   /**
    * Counts frames the level banner has shown; displayStats moves to the next level when it
    * reaches 20.
    */
   int levelCtr;
   /**
    * Cell last touched by a shot or collapse, read by renderMain for checkGrid; which of the two
    * is the row and which the column depends on userSide when they are read.
    */
   int lastFirst = 0,lastSecond;	
   boolean gameOverPlayed = false;
   /**
    * removeSnd is set to 1 by removeCubes when a removal starts and back to 0 by checkGrid on a
    * new match; blinkCtr drives the end-screen blinking.
    */
   int removeSnd, blinkCtr = 0;

   private static Random random = new Random();

   /**
    * Both constructors hand this instance to DGrid; only the second sets gc, which renderMain
    * needs for the background.
    */
   MainGame() {
      cubeGrid = new DGrid(this);	 
   }

   MainGame(GameCanvas gc) {
      this.gc = gc;
      cubeGrid = new DGrid(this);	 
   }
  
   /**
    * Leaves Level at 0 with levelOver set, so the board starts empty and displayStats, after 20
    * frames, raises Level to 1 and loads its layout through initLevels.
    */
   void newGame() {
   	 newCubes = new Vector();
   	 cubeGrid.initCubeGrid();			
	 // Dropping the old grid and requesting collection before allocating the new one lets the old
	 // array be reclaimed first.
	 cubes = null;
	 Runtime.getRuntime().gc();
	 System.gc();
	 userX = userY = 0;
	 isGameOver = isGameWin = check = false;
	 levelOver = true;
	 levelCtr = Score = Level = 0;
	 animating = false;
	 cubes = new Cubes[STACKS][ROWS][COLS];	
	 generatedCubes = cubesCtr = 0;
	 // generateCubes flips this, so the first cube is fired from side 0.
	 userSide = 1;
	 generateCubes();
   }

   /**
    * Replaces the grid with an empty one and places the fixed layout for lvlCnt; values outside 1
    * to 20 leave it empty. Each Cubes call repeats its slot's [stack][row][col] as its first three
    * arguments, followed by the cube id, so the two must be kept in step when editing a layout.
    */
   void initLevels(int lvlCnt) {
	 cubes = null;
	 Runtime.getRuntime().gc();
	 System.gc();	
   	 cubes = new Cubes[STACKS][ROWS][COLS]; 
	 if(lvlCnt == 1) {
	 	 cubes[0][0][1] = new Cubes(0, 0, 1, 2);  
		 cubes[0][2][3] = new Cubes(0, 2, 3, 1);  
		 cubes[0][3][0] = new Cubes(0, 3, 0, 3);  
		 cubes[0][5][5] = new Cubes(0, 5, 5, 3);  
		 }
	 else if(lvlCnt == 2) {
	 	 cubes[0][1][1] = new Cubes(0, 1, 1, 2);  
		 cubes[0][2][3] = new Cubes(0, 2, 3, 3);  
		 cubes[0][4][1] = new Cubes(0, 4, 1, 1); 
		 cubes[0][4][2] = new Cubes(0, 4, 2, 3);  
		 cubes[0][2][0] = new Cubes(0, 2, 0, 1);  
	 	 }
	 else if(lvlCnt == 3) {
	 	 cubes[0][2][1] = new Cubes(0, 2, 1, 1); 
		 cubes[0][3][3] = new Cubes(0, 3, 3, 2); 
		 cubes[0][4][4] = new Cubes(0, 4, 4, 3); 
		 cubes[0][1][5] = new Cubes(0, 1, 5, 1); 
		 cubes[0][2][5] = new Cubes(0, 2, 5, 2); 
		 cubes[0][3][0] = new Cubes(0, 3, 0, 2); 
	     }
	 else if(lvlCnt == 4) {
	 	 cubes[0][0][3] = new Cubes(0, 0, 3, 2);
	 	 cubes[0][1][1] = new Cubes(0, 1, 1, 3); 
		 cubes[0][2][3] = new Cubes(0, 2, 3, 3); 
		 cubes[0][3][3] = new Cubes(0, 3, 3, 1); 
		 cubes[0][4][1] = new Cubes(0, 4, 1, 1); 
		 cubes[0][5][5] = new Cubes(0, 5, 5, 2); 
		 cubes[0][4][3] = new Cubes(0, 4, 3, 2);  
		 }
	 else if(lvlCnt == 5) {
	 	 cubes[0][0][5] = new Cubes(0, 0, 5, 2);
	 	 cubes[0][1][5] = new Cubes(0, 1, 5, 2);
	 	 cubes[0][0][3] = new Cubes(0, 0, 3, 3); 
		 cubes[0][1][2] = new Cubes(0, 1, 2, 1);
		 cubes[0][2][5] = new Cubes(0, 2, 5, 1);
		 cubes[0][3][5] = new Cubes(0, 3, 5, 2);
		 cubes[0][4][2] = new Cubes(0, 4, 2, 4); 
		 cubes[0][5][5] = new Cubes(0, 5, 5, 2); 
		 }
	 else if(lvlCnt == 6) {
	  	 cubes[0][0][5] = new Cubes(0, 0, 5, 2);
	 	 cubes[0][1][5] = new Cubes(0, 1, 5, 4); 
	 	 cubes[0][0][3] = new Cubes(0, 0, 3, 3); 
		 cubes[0][1][2] = new Cubes(0, 1, 2, 1);
		 cubes[0][2][5] = new Cubes(0, 2, 5, 1);
		 cubes[0][4][5] = new Cubes(0, 4, 5, 2);
		 cubes[0][4][2] = new Cubes(0, 4, 2, 4); 
		 cubes[0][5][5] = new Cubes(0, 5, 5, 2);      
	 }
	 else if(lvlCnt == 7) {
	 	 cubes[0][1][2] = new Cubes(0, 1, 2, 2);
		 cubes[0][2][1] = new Cubes(0, 2, 1, 4);
		 cubes[0][2][2] = new Cubes(0, 2, 2, 3);
		 cubes[0][2][3] = new Cubes(0, 2, 3, 1);	
		 cubes[0][3][1] = new Cubes(0, 3, 1, 1);			  		     
		 cubes[0][3][3] = new Cubes(0, 3, 3, 2);
		 cubes[0][4][1] = new Cubes(0, 4, 1, 4); 
		 cubes[0][4][2] = new Cubes(0, 4, 2, 2);
		 cubes[0][4][3] = new Cubes(0, 4, 3, 2);	
	 }  
	 else if(lvlCnt == 8) {
	 	 cubes[0][0][0] = new Cubes(0, 0, 0, 1);
		 cubes[0][1][2] = new Cubes(0, 1, 2, 4);
		 cubes[0][1][4] = new Cubes(0, 1, 4, 3);
		 cubes[0][2][1] = new Cubes(0, 2, 1, 4);
	 	 cubes[0][2][3] = new Cubes(0, 2, 3, 1); 		  		     
		 cubes[0][3][2] = new Cubes(0, 3, 2, 3);
		 cubes[0][3][4] = new Cubes(0, 3, 4, 4); 
		 cubes[0][4][1] = new Cubes(0, 4, 1, 2);
		 cubes[0][4][3] = new Cubes(0, 4, 3, 4); 
		 cubes[0][5][4] = new Cubes(0, 5, 4, 2);	 	
	 }
	 else if(lvlCnt == 9) {
	 	 cubes[0][1][1] = new Cubes(0, 1, 1, 1);	
		 cubes[0][1][2] = new Cubes(0, 1, 2, 2);
		 cubes[0][1][3] = new Cubes(0, 1, 3, 3);	  		     
		 cubes[0][1][4] = new Cubes(0, 1, 4, 4);
		 cubes[0][2][4] = new Cubes(0, 2, 4, 1);
		 cubes[0][3][4] = new Cubes(0, 3, 4, 2); 	
		 cubes[0][4][4] = new Cubes(0, 4, 4, 3);
		 cubes[0][4][1] = new Cubes(0, 4, 1, 4); 
		 cubes[0][4][2] = new Cubes(0, 4, 2, 1); 
		 cubes[0][4][3] = new Cubes(0, 4, 3, 2);
		 cubes[0][3][1] = new Cubes(0, 3, 1, 3);		
	 }
	 else if(lvlCnt == 10) {
	 	 cubes[0][0][5] = new Cubes(0, 0, 5, 2);
	 	 // From level 10 cubes are also placed at stack 1, and from level 15 at stack 2, above
	 	 // ground cubes in the same cell.
	 	 cubes[1][0][5] = new Cubes(1, 0, 5, 5);		
	 	 cubes[0][1][5] = new Cubes(0, 1, 5, 2);
	 	 cubes[0][0][3] = new Cubes(0, 0, 3, 3); 
		 cubes[0][1][2] = new Cubes(0, 1, 2, 5); 			
		 cubes[1][1][2] = new Cubes(1, 1, 2, 2); 	 
		 cubes[0][2][5] = new Cubes(0, 2, 5, 5);
		 cubes[0][3][5] = new Cubes(0, 3, 5, 2);
		 cubes[0][4][2] = new Cubes(0, 4, 2, 4); 
		 cubes[0][5][5] = new Cubes(0, 5, 5, 2); 
	 }
	 else if(lvlCnt == 11) {
	  	 cubes[0][0][5] = new Cubes(0, 0, 5, 2);
	  	 cubes[1][0][5] = new Cubes(1, 0, 5, 3);	 	 
	 	 cubes[0][1][5] = new Cubes(0, 1, 5, 4);
	 	 cubes[0][0][3] = new Cubes(0, 0, 3, 3);
	  	 cubes[1][0][3] = new Cubes(1, 0, 3, 2);
		 cubes[0][1][2] = new Cubes(0, 1, 2, 5); 
		 cubes[0][2][5] = new Cubes(0, 2, 5, 5);
		 cubes[1][2][5] = new Cubes(1, 2, 5, 4); 	 
		 cubes[0][4][5] = new Cubes(0, 4, 5, 2);
		 cubes[0][4][2] = new Cubes(0, 4, 2, 4);
		 cubes[1][4][2] = new Cubes(1, 4, 2, 5); 
		 cubes[0][5][5] = new Cubes(0, 5, 5, 2); 
	 }
	 else if(lvlCnt == 12) {
	  	 cubes[0][1][2] = new Cubes(0, 1, 2, 2);
	  	 cubes[1][1][2] = new Cubes(1, 1, 2, 5);	 	 
		 cubes[0][2][1] = new Cubes(0, 2, 1, 4);
	 	 cubes[1][2][1] = new Cubes(1, 2, 1, 3);
		 cubes[0][2][2] = new Cubes(0, 2, 2, 3);
	  	 cubes[1][2][2] = new Cubes(1, 2, 2, 4); 	 		
		 cubes[0][2][3] = new Cubes(0, 2, 3, 5);	
		 cubes[1][2][3] = new Cubes(1, 2, 3, 2); 		
		 cubes[0][3][1] = new Cubes(0, 3, 1, 5);	
		 cubes[1][3][1] = new Cubes(1, 3, 1, 3);		     
		 cubes[0][3][3] = new Cubes(0, 3, 3, 2);
		 cubes[0][4][1] = new Cubes(0, 4, 1, 4); 
		 cubes[0][4][2] = new Cubes(0, 4, 2, 2);
		 cubes[0][4][3] = new Cubes(0, 4, 3, 2);	
	 }    
	 else if(lvlCnt == 13) {
	     cubes[0][0][0] = new Cubes(0, 0, 0, 5);
	     cubes[1][0][0] = new Cubes(1, 0, 0, 2);			
		 cubes[0][1][2] = new Cubes(0, 1, 2, 4);
		 cubes[1][1][2] = new Cubes(1, 1, 2, 3);
		 cubes[0][1][4] = new Cubes(0, 1, 4, 3);
		 cubes[1][1][4] = new Cubes(1, 1, 4, 4);	
		 cubes[0][2][1] = new Cubes(0, 2, 1, 4);
		 cubes[1][2][1] = new Cubes(1, 2, 1, 5);		  		     
		 cubes[0][2][3] = new Cubes(0, 2, 3, 5);
		 cubes[1][2][3] = new Cubes(1, 2, 3, 2); 
		 cubes[0][3][2] = new Cubes(0, 3, 2, 3);
		 cubes[1][3][2] = new Cubes(1, 3, 2, 2);
		 cubes[0][3][4] = new Cubes(0, 3, 4, 4); 
		 cubes[0][4][1] = new Cubes(0, 4, 1, 2);
		 cubes[0][4][3] = new Cubes(0, 4, 3, 4); 
		 cubes[0][5][4] = new Cubes(0, 5, 4, 2);	 	
	 }
	 else if(lvlCnt == 14) {
	 	 cubes[0][1][1] = new Cubes(0, 1, 1, 5);	
		 cubes[1][1][1] = new Cubes(1, 1, 1, 4);	
		 cubes[0][1][2] = new Cubes(0, 1, 2, 2);
		 cubes[1][1][2] = new Cubes(1, 1, 2, 3);
		 cubes[0][1][3] = new Cubes(0, 1, 3, 3);	 
		 cubes[1][1][3] = new Cubes(1, 1, 3, 4);    		     
		 cubes[0][1][4] = new Cubes(0, 1, 4, 4);
		 cubes[1][1][4] = new Cubes(1, 1, 4, 5);
		 cubes[0][2][4] = new Cubes(0, 2, 4, 5);
		 cubes[1][2][4] = new Cubes(1, 2, 4, 3);
		 cubes[0][3][4] = new Cubes(0, 3, 4, 2);
		 cubes[1][3][4] = new Cubes(1, 3, 4, 3); 		
		 cubes[0][4][4] = new Cubes(0, 4, 4, 3);
		 cubes[1][4][4] = new Cubes(1, 4, 4, 4);
		 cubes[0][4][1] = new Cubes(0, 4, 1, 4); 
		 cubes[0][4][2] = new Cubes(0, 4, 2, 5);
		 cubes[0][4][3] = new Cubes(0, 4, 3, 2); 
		 cubes[0][3][1] = new Cubes(0, 3, 1, 3);	     
	 } 	
	 else if(lvlCnt == 15) {
	 	 cubes[0][1][1] = new Cubes(0, 1, 1, 5);	
		 cubes[1][1][1] = new Cubes(1, 1, 1, 4);	
		 cubes[2][1][1] = new Cubes(2, 1, 1, 1);				   
		 cubes[0][1][2] = new Cubes(0, 1, 2, 2);
		 cubes[1][1][2] = new Cubes(1, 1, 2, 3);
		 cubes[0][1][3] = new Cubes(0, 1, 3, 3);	 
		 cubes[1][1][3] = new Cubes(1, 1, 3, 4);    		     
		 cubes[0][1][4] = new Cubes(0, 1, 4, 4);
		 cubes[1][1][4] = new Cubes(1, 1, 4, 5);
		 cubes[0][2][4] = new Cubes(0, 2, 4, 5);
		 cubes[1][2][4] = new Cubes(1, 2, 4, 3);
		 cubes[0][3][4] = new Cubes(0, 3, 4, 2);
		 cubes[1][3][4] = new Cubes(1, 3, 4, 3); 		
		 cubes[0][4][4] = new Cubes(0, 4, 4, 3);
		 cubes[1][4][4] = new Cubes(1, 4, 4, 4);
		 cubes[0][4][1] = new Cubes(0, 4, 1, 4); 
		 cubes[0][4][2] = new Cubes(0, 4, 2, 5);
		 cubes[0][4][3] = new Cubes(0, 4, 3, 2); 
		 cubes[0][3][1] = new Cubes(0, 3, 1, 3);     	
	 }
	 else if(lvlCnt == 16) {
	 	 cubes[0][1][1] = new Cubes(0, 1, 1, 5);	
		 cubes[1][1][1] = new Cubes(1, 1, 1, 4);	
		 cubes[2][1][1] = new Cubes(2, 1, 1, 3);				  	
		 cubes[0][1][2] = new Cubes(0, 1, 2, 2);
		 cubes[1][1][2] = new Cubes(1, 1, 2, 3);
		 cubes[0][1][3] = new Cubes(0, 1, 3, 3);	 
		 cubes[1][1][3] = new Cubes(1, 1, 3, 4);   
		 cubes[0][1][4] = new Cubes(0, 1, 4, 4);
		 cubes[1][1][4] = new Cubes(1, 1, 4, 5);
		 cubes[0][2][4] = new Cubes(0, 2, 4, 5);
		 cubes[1][2][4] = new Cubes(1, 2, 4, 3);
		 cubes[2][2][4] = new Cubes(2, 2, 4, 2);		 		
		 cubes[0][3][4] = new Cubes(0, 3, 4, 2);
		 cubes[1][3][4] = new Cubes(1, 3, 4, 3);
		 cubes[0][4][4] = new Cubes(0, 4, 4, 3);
		 cubes[1][4][4] = new Cubes(1, 4, 4, 4);
		 cubes[0][4][1] = new Cubes(0, 4, 1, 4); 
		 cubes[0][4][2] = new Cubes(0, 4, 2, 5);
		 cubes[0][4][3] = new Cubes(0, 4, 3, 2); 
		 cubes[0][3][1] = new Cubes(0, 3, 1, 3);    	
	 }
	 else if(lvlCnt == 17) {
	 	 cubes[0][1][1] = new Cubes(0, 1, 1, 5);	
		 cubes[1][1][1] = new Cubes(1, 1, 1, 4);					  	
		 cubes[0][1][2] = new Cubes(0, 1, 2, 2);
		 cubes[1][1][2] = new Cubes(1, 1, 2, 3);
		 cubes[2][1][2] = new Cubes(2, 1, 2, 1);  
		 cubes[0][1][3] = new Cubes(0, 1, 3, 3);	 
		 cubes[1][1][3] = new Cubes(1, 1, 3, 4);   
		 cubes[2][1][3] = new Cubes(2, 1, 3, 2);     
		 cubes[0][1][4] = new Cubes(0, 1, 4, 4);
		 cubes[1][1][4] = new Cubes(1, 1, 4, 5);
		 cubes[2][1][4] = new Cubes(2, 1, 4, 3);	
		 cubes[0][2][4] = new Cubes(0, 2, 4, 5); 
		 cubes[1][2][4] = new Cubes(1, 2, 4, 3);		  	
		 cubes[0][3][4] = new Cubes(0, 3, 4, 2);
		 cubes[1][3][4] = new Cubes(1, 3, 4, 3);
		 cubes[0][4][4] = new Cubes(0, 4, 4, 3);
		 cubes[1][4][4] = new Cubes(1, 4, 4, 4);
		 cubes[0][4][1] = new Cubes(0, 4, 1, 4); 
		 cubes[0][4][2] = new Cubes(0, 4, 2, 5);
		 cubes[0][4][3] = new Cubes(0, 4, 3, 2); 
		 cubes[0][3][1] = new Cubes(0, 3, 1, 3);     	
	 }  
	 else if(lvlCnt == 18) {
	 	 cubes[0][1][1] = new Cubes(0, 1, 1, 5);	
		 cubes[1][1][1] = new Cubes(1, 1, 1, 4);					  	
		 cubes[0][1][2] = new Cubes(0, 1, 2, 2);
		 cubes[1][1][2] = new Cubes(1, 1, 2, 3);
		 cubes[0][1][3] = new Cubes(0, 1, 3, 3);	 
		 cubes[1][1][3] = new Cubes(1, 1, 3, 4);   
		 cubes[0][1][4] = new Cubes(0, 1, 4, 4);
		 cubes[1][1][4] = new Cubes(1, 1, 4, 5);
		 cubes[2][1][4] = new Cubes(2, 1, 4, 4);	
		 cubes[0][2][4] = new Cubes(0, 2, 4, 5); 
		 cubes[1][2][4] = new Cubes(1, 2, 4, 3);	
		 cubes[2][2][4] = new Cubes(2, 2, 4, 5);    	  	
		 cubes[0][3][4] = new Cubes(0, 3, 4, 2);
		 cubes[1][3][4] = new Cubes(1, 3, 4, 3);
		 cubes[2][3][4] = new Cubes(2, 3, 4, 2);
		 cubes[0][4][4] = new Cubes(0, 4, 4, 3);
		 cubes[1][4][4] = new Cubes(1, 4, 4, 4);
		 cubes[2][4][4] = new Cubes(2, 4, 4, 3);		 
		 cubes[0][4][1] = new Cubes(0, 4, 1, 4); 
		 cubes[0][4][2] = new Cubes(0, 4, 2, 5);
		 cubes[0][4][3] = new Cubes(0, 4, 3, 2); 
		 cubes[0][3][1] = new Cubes(0, 3, 1, 3);     	
	 }    	  
	 else if(lvlCnt == 19) {  
	 	 cubes[0][1][1] = new Cubes(0, 1, 1, 5);	
		 cubes[1][1][1] = new Cubes(1, 1, 1, 4);	
		 cubes[2][1][1] = new Cubes(2, 1, 1, 1);				   
		 cubes[0][1][2] = new Cubes(0, 1, 2, 2);
		 cubes[1][1][2] = new Cubes(1, 1, 2, 3);
		 cubes[2][1][2] = new Cubes(2, 1, 2, 2); 
		 cubes[0][1][3] = new Cubes(0, 1, 3, 3);	 
		 cubes[1][1][3] = new Cubes(1, 1, 3, 4);   
		 cubes[2][1][3] = new Cubes(2, 1, 3, 5);        
		 cubes[0][1][4] = new Cubes(0, 1, 4, 4);
		 cubes[1][1][4] = new Cubes(1, 1, 4, 5);
		 cubes[2][1][4] = new Cubes(2, 1, 4, 1);
		 cubes[0][2][4] = new Cubes(0, 2, 4, 5); 
		 cubes[1][2][4] = new Cubes(1, 2, 4, 3);
		 cubes[2][2][4] = new Cubes(2, 2, 4, 2);  	 		  	
		 cubes[0][3][4] = new Cubes(0, 3, 4, 2);
		 cubes[1][3][4] = new Cubes(1, 3, 4, 3);
		 cubes[2][3][4] = new Cubes(2, 3, 4, 4);	
		 cubes[0][4][4] = new Cubes(0, 4, 4, 3);
		 cubes[1][4][4] = new Cubes(1, 4, 4, 4);
		 cubes[0][4][1] = new Cubes(0, 4, 1, 4); 
		 cubes[0][4][2] = new Cubes(0, 4, 2, 5);
		 cubes[0][4][3] = new Cubes(0, 4, 3, 2); 
		 cubes[0][3][1] = new Cubes(0, 3, 1, 3);     	
	 }	
	 else if(lvlCnt == 20) {  
	 	 cubes[0][1][1] = new Cubes(0, 1, 1, 1);	
		 cubes[1][1][1] = new Cubes(1, 1, 1, 4);	
		 cubes[2][1][1] = new Cubes(2, 1, 1, 1);				   
		 cubes[0][1][2] = new Cubes(0, 1, 2, 2);
		 cubes[1][1][2] = new Cubes(1, 1, 2, 1);
		 cubes[2][1][2] = new Cubes(2, 1, 2, 2); 
		 cubes[0][1][3] = new Cubes(0, 1, 3, 3);	 
		 cubes[1][1][3] = new Cubes(1, 1, 3, 5);   
		 cubes[2][1][3] = new Cubes(2, 1, 3, 3);        
		 cubes[0][1][4] = new Cubes(0, 1, 4, 5);
		 cubes[1][1][4] = new Cubes(1, 1, 4, 1);
		 cubes[2][1][4] = new Cubes(2, 1, 4, 4);	
		 cubes[0][2][4] = new Cubes(0, 2, 4, 2); 
		 cubes[1][2][4] = new Cubes(1, 2, 4, 3);
		 cubes[2][2][4] = new Cubes(2, 2, 4, 5);  	 		  	
		 cubes[0][3][4] = new Cubes(0, 3, 4, 1);
		 cubes[1][3][4] = new Cubes(1, 3, 4, 3);
		 cubes[2][3][4] = new Cubes(2, 3, 4, 1);	
		 cubes[0][4][4] = new Cubes(0, 4, 4, 3);
		 cubes[1][4][4] = new Cubes(1, 4, 4, 4);
		 cubes[0][4][1] = new Cubes(0, 4, 1, 4); 
		 cubes[0][4][2] = new Cubes(0, 4, 2, 5);
		 cubes[0][4][3] = new Cubes(0, 4, 3, 2); 
		 cubes[0][3][1] = new Cubes(0, 3, 1, 3);	 		
	 }	 	 	
   }	

   /**
    * Called after each shot lands: flips the platform, resets the aim to lane 0, refills the queue
    * to 4 and copies the head's id into userId.
    */
   void generateCubes() {
	 userSide = userSide == 0 ? 1 : 0;
	 userY = 0;
	 //generate bombs once 18-24 cubes have been fired
	 if(cubesCtr >= randomInt(18,24)){
		while(generatedCubes < 4) {   
			newCubes.addElement(new Cubes(8));
			generatedCubes++;
		}
		userId = ((Cubes)newCubes.elementAt(0)).cubeId;
		cubesCtr = 0;
		return;	 
	}
	// Draws 0 to 7: a 3 becomes a doubler (6) and a 6 a converter (7), each 1 in 8. Any other draw
	// is replaced by a colour from 1 to 3.
	if(Level < 5) {
		while(generatedCubes < 4) { 
			int id = randomInt(0,7);
			if(id == 3)    
				id = 6;
			else if(id == 6)
				id = 7;
			else {		
				id = randomInt(1,3);				
			}	  
			newCubes.addElement(new Cubes(id));
			generatedCubes++;
		} 
	}		
	else if(Level >= 5 && Level < 10) {
		 while(generatedCubes < 4) {
			int id = randomInt(0,9);
			if(id == 3)    
				id = 6;
			else if(id == 6)
				id = 7;
			else {		
				id = randomInt(1,4);				
			}	
			newCubes.addElement(new Cubes(id));
			generatedCubes++; 
		} 
	}
	else if(Level >= 10 && Level < 15) {
		while(generatedCubes < 4) {
			int id = randomInt(0,10);
			if(id == 3)    
				id = 6;
			else if(id == 6)
				id = 7;
			else {		
				id = randomInt(2,5);				
			}	
			newCubes.addElement(new Cubes(id));
			generatedCubes++; 
		} 	 
	}
	else if(Level >= 15 && Level <= 20) {
		while(generatedCubes < 4) {
			int id = randomInt(0,12);
			if(id == 3)    
				id = 6;
			else if(id == 6)
				id = 7;
			else {		
				id = randomInt(1,5);				
			}	
			newCubes.addElement(new Cubes(id));
			generatedCubes++;
		} 	 
	}
	// The queue head, not the cube just added, becomes the next shot.
	userId = ((Cubes)newCubes.elementAt(0)).cubeId;
   }	 

   //slides the fired cube along its row or column until it hits another cube
   void moveUserCubes(int lane) {
      // Each call writes the cube into every empty cell it passes and records the last one in
      // lastFirst. On meeting an occupied cell it clears the trail, so the cube rests just before
      // the obstacle. Example: side 0, row 2, column 3 occupied: columns 0 to 2 get the cube, then
      // 0 and 1 are cleared, leaving it at [2][2]. If the lane is empty to its end, no obstacle is
      // met; on the next call the cube itself is found in the first cell and the trail up to the
      // far end is cleared.
      lastSecond = lane;	
	  if(userSide == 0) {
	  for(int y = 0; y < COLS; y++) {
	   	  if(cubes[0][lane][y] == null) {
			  // Isometric placement: each column step moves 14 right and 7 up, each row step 14
			  // right and 7 down; e.g. row 2, column 3 gives cubeGridX+70 and cubeGridY-21.
			  userCube.cubeX = DGrid.cubeGridX + 14*y + 14*lane;
			  userCube.cubeY = DGrid.cubeGridY-14 + 7*lane - 7*y;
			  cubes[0][lane][y] = userCube;
			  lastFirst = y;	
			  System.gc();	
		  }
	   	  else {
			for(int x = 0; x < lastFirst; x++) {
		   		if(cubes[0][lane][x] != null)
					cubes[0][lane][x] = null;
					System.gc();	 	  		
		  	}	   	  	
		   	// A colour cube (id below 6) hitting a different colour takes the hit cell's ground
		   	// slot and pushes that stack up, and its resting cell is emptied. Hitting the same
		   	// colour leaves it resting and only requests a match check there.
		   	if(userCube.cubeId < 6) {
			if(cubes[0][lane][y] != null && userCube.cubeId != cubes[0][lane][y].cubeId) {
				animating = true;			
				pushUpStack(lane,y,userCube,cubes[0][lane][y]);                 				
				cubes[0][lane][y-1] = null; 					 			
				lastFirst = y;	
				check = true;
			} else {
				check = true;
			}	
		    } else if(userCube.cubeId == 6) {  	
		       animating = true; 
			   cubeDoubler(0, lane, lastFirst);
		  	}		    	  
		    else if(userCube.cubeId == 7) {
			   animating= true;  
			   cubeConverter(0, lane, lastFirst);
		  	}
		  else if(userCube.cubeId == 8) {
			  animating = true;  
			  gridBlast(lane,lastFirst);
		  }	
		  userCubesState = 0;
		  // generateCubes flips userSide before renderMain reads check in this same frame, so
		  // renderMain's swap turns (column, row) in lastFirst/lastSecond back into checkGrid(row,
		  // column).
		  generateCubes();			
		  return;
		 }
		}
	 } else if(userSide == 1) {
	  // Mirrors side 0: the lane is a column and the cube travels from the last row toward row 0,
	  // so the obstacle is at x and the resting cell at x+1.
	  for(int x = ROWS -1; x >= 0; x--) {			  
	   	  if(cubes[0][x][lane] == null) {
			  userCube.cubeX = DGrid.cubeGridX + 14*lane + 14*x;
			  userCube.cubeY = DGrid.cubeGridY-14 + 7*x - 7*lane;
			  cubes[0][x][lane] = userCube;
			  lastFirst = x;	
			  System.gc();	
		  }
	   	  else {
			for(int m = ROWS -1; m > lastFirst; m--){
		   		if(cubes[0][m][lane] != null)
					cubes[0][m][lane] = null;
					System.gc();	 	  		
		  	}	   	  	
		   	if(userCube.cubeId < 6) {
			if(cubes[0][x][lane] != null && userCube.cubeId != cubes[0][x][lane].cubeId) {
				animating = true;					
				pushUpStack(x,lane,userCube,cubes[0][x][lane]);                 				
				cubes[0][x+1][lane] = null; 					 			
				lastFirst = x;	
				check = true;
			} else {
				check = true;
			}	
		    } else if(userCube.cubeId == 6) {  	
		       animating = true; 
			   cubeDoubler(1, lastFirst, lane);
		  	}		    	  
		    else if(userCube.cubeId == 7) {
			   animating= true;  
			   cubeConverter(1, lastFirst , lane);
		  	}
		    else if(userCube.cubeId == 8) {
			  animating = true;  
			  gridBlast(lastFirst, lane);
		    }	
		 	userCubesState = 0;	
			generateCubes();			
			return;
		  }
		}		
	  } 	
   }

   /**
    * Walks the stack from the top down, copying each cube one level higher and updating its
    * stackValue and screen position. Top-down order copies each cube before the one below
    * overwrites its slot. The ground slot then gets a new cube with the fired id, so the hit cube
    * ends at level 1. If the top level is filled afterwards the game is over, and gameOverPlayed
    * keeps the sound to one play.
    */
   void pushUpStack(int rw,int cn,Cubes firedCube,Cubes hitCube) {
	for(int m = STACKS-1; m >= 0; m--) {
		if(cubes[m][rw][cn] != null) {
			if(m==5) {
				isGameOver = true;
				if(!gameOverPlayed)	{
					GameCanvas.soundPlayer.playGameOver();
					gameOverPlayed = true;	
				}
			}				
			else
			{
				// Runs once, for n = m+1.
				for(int n = m+1; n < m+2; n++) { 
					cubes[n][rw][cn] = cubes[m][rw][cn];
					cubes[n][rw][cn].stackValue = cubes[n][rw][cn].stackValue+1;
					cubes[n][rw][cn].updateCubeXY(rw,cn);							
				}
			}		 
		}
	}     
	// A fresh cube with the fired id goes on the ground; the caller clears the fired cube's
	// resting cell afterwards.
	cubes[0][rw][cn] = new Cubes(0,rw,cn,firedCube.cubeId);
	userCube = null;
	if(cubes[STACKS-1][rw][cn] != null) {
		if(!gameOverPlayed)	{
			GameCanvas.soundPlayer.playGameOver();
			gameOverPlayed = true;	
		}
		isGameOver = true;	
	}	  
	// Clears the flag the caller has just set, so input resumes at once.
	animating = false;    
  }

   /**
    * Drops cubes into gaps in one cell's stack, starting at ground, and stops at the first level
    * that is not an empty slot under a cube. Example: ground cube removed from [A, B, C]: B then C
    * each move down one. lastFirst/lastSecond are set so renderMain's swap on userSide yields
    * checkGrid(rw, cn), and check is set so the dropped cube is tested for new matches.
    */
   void collapse(int rw , int cn) {
   	for(int m = 0; m < STACKS; m++) {
		if(cubes[m][rw][cn] == null && cubes[m+1][rw][cn] != null) {
			cubes[m][rw][cn] = cubes[m+1][rw][cn];		
			cubes[m][rw][cn].stackValue = cubes[m][rw][cn].stackValue - 1;
			cubes[m][rw][cn].updateCubeXY(rw , cn);
			cubes[m+1][rw][cn] = null;	
			lastFirst = userSide == 0 ? rw : cn;
			lastSecond = userSide == 0 ? cn : rw;
			check = true;	
		} else {
			lastFirst = userSide == 0 ? rw : cn;
			lastSecond = userSide == 0 ? cn : rw;
			check = true;
			break;
		}
	}
   }

   /**
    * Ages removals by one frame: a MARKED cube becomes DISAPPEAR. A DISAPPEAR cube whose disAppCtr
    * has reached 6 is deleted for 5 points, and its cell's stack collapses. The level-cleared test
    * runs only while no level banner is showing.
    */
   void removeCubes() {
	for(int m = 0; m < STACKS; m++) {
		for(int n = 0; n < ROWS; n++) {
   			for(int p = 0; p < COLS; p++) {
			if(cubes[m][n][p] != null &&  cubes[m][n][p].cubeState == Cubes.MARKED) {
				cubes[m][n][p].cubeState = Cubes.DISAPPEAR;
				if(removeSnd == 0) {
					removeSnd = 1;
				}
				animating = true;
			} else if(cubes[m][n][p] != null &&  cubes[m][n][p].cubeState == Cubes.DISAPPEAR) {
				if(cubes[m][n][p].disAppCtr >= 6) {
					animating = false;
					cubes[m][n][p] = null;
					Score = Score+5;
					System.gc();
					collapse(n,p);
		  		}
		  	}
		  }
		}
	}
	if(!levelOver)
		checkLevelOver();
}

   /**
    * dir 0 is a side 0 shot resting at (rw, cn) with the obstacle at cn+1; dir 1 is a side 1 shot
    * with the obstacle at rw-1. The doubler takes the obstacle's id and restarts its APPEAR
    * animation. One copy of that id then goes into the first empty ground neighbour: row above,
    * row below, column before for dir 0; column before, column after, row below for dir 1. On the
    * far edge, with nothing ahead, the doubler is removed instead.
    */
   void cubeDoubler(int dir, int rw, int cn) {
   	boolean isPlaced = false;
   	if(dir == 0) {
   		if(cn <= COLS-2) {
   			if(cubes[0][rw][cn+1] != null) {
   				cubes[0][rw][cn].cubeId = cubes[0][rw][cn+1].cubeId;
   				cubes[0][rw][cn].cubeState = Cubes.APPEAR;
   				cubes[0][rw][cn].appCtr = 0;
			}
   			if(!isPlaced && rw > 0 && cubes[0][rw-1][cn] == null) {
   				cubes[0][rw-1][cn] = new Cubes(0,rw-1,cn,cubes[0][rw][cn].cubeId);
   				cubes[0][rw-1][cn].cubeState = Cubes.APPEAR;
   				cubes[0][rw-1][cn].appCtr = 0;
   				isPlaced = true;
   			}	
   			if(!isPlaced && (rw <= ROWS-2) && cubes[0][rw+1][cn] == null) {
   				cubes[0][rw+1][cn] = new Cubes(0,rw+1,cn,cubes[0][rw][cn].cubeId);		
   				cubes[0][rw+1][cn].cubeState = Cubes.APPEAR;
   				cubes[0][rw+1][cn].appCtr = 0;
   				isPlaced = true;
   			}
   			if(!isPlaced && cn > 0 && cubes[0][rw][cn-1] == null) {
   				cubes[0][rw][cn-1] = new Cubes(0,rw,cn-1,cubes[0][rw][cn].cubeId);		
   				cubes[0][rw][cn-1].cubeState = Cubes.APPEAR;
   				cubes[0][rw][cn-1].appCtr = 0;
   				isPlaced = true;
   			}
		} else {
			animating = false;
			cubes[0][rw][cn] = null;
			System.gc();	
		}
   	} else if(dir == 1) {
   		if(rw > 0) {
   			if(cubes[0][rw-1][cn] != null) {
   				cubes[0][rw][cn].cubeId = cubes[0][rw-1][cn].cubeId;
   				cubes[0][rw][cn].cubeState = Cubes.APPEAR;
   				cubes[0][rw][cn].appCtr = 0;
			}
   			if(!isPlaced && cn > 0 && cubes[0][rw][cn-1] == null) {
   				cubes[0][rw][cn-1] = new Cubes(0,rw,cn-1,cubes[0][rw][cn].cubeId);		
   				cubes[0][rw][cn-1].cubeState = Cubes.APPEAR;
   				cubes[0][rw][cn-1].appCtr = 0;
   				isPlaced = true;
   			}	
   			if(!isPlaced && (cn <= COLS-2) && cubes[0][rw][cn+1] == null) {
   				cubes[0][rw][cn+1] = new Cubes(0,rw,cn+1,cubes[0][rw][cn].cubeId);		
   				cubes[0][rw][cn+1].cubeState = Cubes.APPEAR;
   				cubes[0][rw][cn+1].appCtr = 0;
   				isPlaced = true;
   			}
   			if(!isPlaced && rw <= ROWS-2 && cubes[0][rw+1][cn] == null) {
   				cubes[0][rw+1][cn] = new Cubes(0,rw+1,cn,cubes[0][rw][cn].cubeId);		
   				cubes[0][rw+1][cn].cubeState = Cubes.APPEAR;
   				cubes[0][rw+1][cn].appCtr = 0;
   				isPlaced = true;
   			}
		} else {
			animating = false;
			cubes[0][rw][cn] = null;
			System.gc();	
		}	
   	}
	
}	

   /**
    * Same cases as cubeDoubler, but the cube only takes the obstacle's id and no copy is made; on
    * the far edge it is removed.
    */
   void cubeConverter(int dir, int rw, int cn) {
   		if(dir == 0) {
   			if(cn <= COLS-2) {
   				if(cubes[0][rw][cn+1] != null) {
   					cubes[0][rw][cn].cubeId = cubes[0][rw][cn+1].cubeId;
   					cubes[0][rw][cn].cubeState = Cubes.APPEAR;
   					cubes[0][rw][cn].appCtr = 0;
   				}
   			} else {
   				animating = false;
				cubes[0][rw][cn] = null;
				System.gc();	
			}	
   		} else if(dir == 1) {
   			if(rw > 0) {
   				if(cubes[0][rw-1][cn] != null) {
   					cubes[0][rw][cn].cubeId = cubes[0][rw-1][cn].cubeId;
   					cubes[0][rw][cn].cubeState = Cubes.APPEAR;
   					cubes[0][rw][cn].appCtr = 0;
   				}
   			} else {
   				animating = false;
   				cubes[0][rw][cn] = null;
				System.gc();
			}		
   		}
	}

	/**
	 * Marks the ground cube at (rw, cn) and every occupied ground cell among its eight neighbours
	 * that lies on the board; removeCubes deletes them over the next frames. Example: a bomb
	 * resting at (0, 5) marks (0,4), (1,4), (1,5) and itself.
	 */
	void gridBlast(int rw, int cn) {
		if(cn > 0) {
			if(cubes[0][rw][cn-1] != null) {
				cubes[0][rw][cn-1].cubeState = Cubes.MARKED;
			}
   			if(rw > 0 && cubes[0][rw-1][cn-1] != null) {
   				cubes[0][rw-1][cn-1].cubeState = Cubes.MARKED;
			}
   			if(rw <= ROWS - 2 && cubes[0][rw+1][cn-1] != null) {
	 	 		cubes[0][rw+1][cn-1].cubeState = Cubes.MARKED;
			}
		}	
		if(cn <= COLS -2) {
			if(cubes[0][rw][cn+1] != null) {
				cubes[0][rw][cn+1].cubeState = Cubes.MARKED;
			}
   			if(rw > 0 && cubes[0][rw-1][cn+1] != null) {
   				cubes[0][rw-1][cn+1].cubeState = Cubes.MARKED;
			}
   			if(rw <= ROWS - 2 && cubes[0][rw+1][cn+1] != null) {
	 	 		cubes[0][rw+1][cn+1].cubeState = Cubes.MARKED;
			}
		}
		if(rw > 0 && cubes[0][rw-1][cn] != null) {
	 				cubes[0][rw-1][cn].cubeState = Cubes.MARKED;
		} 
		if(rw <= ROWS - 2 && cubes[0][rw+1][cn] != null) {
	 				cubes[0][rw+1][cn].cubeState = Cubes.MARKED;
		}
		// No null test here: moveUserCubes passes the cell where the bomb rests.
		cubes[0][rw][cn].cubeState = Cubes.MARKED;
	}
   
   /**
    * Counts empty ground cells only. Once all ROWS*COLS are empty, a level below 20 sets levelOver
    * for displayStats to advance, and level 20 ends the game as a win.
    */
   void checkLevelOver() {
   	 int cnt = 0;
   	 for(int n = 0; n < ROWS; n++) {
		for(int p = 0; p < COLS; p++) {
			if(cubes[0][n][p] == null) {
				cnt++;
			}
		}	
   	 }
	 if(cnt == ROWS * COLS) {
		if(Level < 20) {
			levelOver = true;
			levelCtr = 0;
		} else {
			GameCanvas.soundPlayer.playGameWin();
			isGameWin = true;

		}
	 }	
  }
   
	
   /**
    * Counts matches of the id at (rw, cn), marking cubes as it goes. It counts the straight runs
    * along the row and column (the cell itself counts once, in the first loop), plus 1 for each
    * L-shaped triple of the cell and two neighbours. At 3 or more the marks stay for removeCubes;
    * otherwise every MARKED cube on every level is reset to NORMAL. A row run of three gives 3 and
    * clears, and a vertical pair gives 2 and stays. The cell plus cubes at (rw-1, cn) and (rw-1,
    * cn-1) gives 2 from the column run plus 1 for the corner, so 3.
    */
   void checkGrid(int rw, int cn) {
	int cnt = 0;
	if(userSide == 0 || userSide == 1) {
		for(int m = cn; m < COLS; m++) {
			if(cubes[0][rw][m] == null || cubes[0][rw][cn] == null || cubes[0][rw][cn].cubeId != cubes[0][rw][m].cubeId) {
				break;
			} else {
				cubes[0][rw][cn].cubeState = Cubes.MARKED;
				cubes[0][rw][m].cubeState = Cubes.MARKED;
				cnt++;
			}		
		}
		for(int m = cn-1; m >= 0; m--) {
			if(cubes[0][rw][m] == null || cubes[0][rw][cn] == null || cubes[0][rw][cn].cubeId != cubes[0][rw][m].cubeId) {
				break;
			} else {
				cubes[0][rw][cn].cubeState = Cubes.MARKED;
				cubes[0][rw][m].cubeState = Cubes.MARKED;
				cnt++;
			}		
		}

		for(int n = rw-1; n >= 0; n--) {
			if(cubes[0][n][cn] == null || cubes[0][rw][cn] == null || cubes[0][rw][cn].cubeId != cubes[0][n][cn].cubeId) {
				break;
			} else {
				cubes[0][rw][cn].cubeState = Cubes.MARKED;
				cubes[0][n][cn].cubeState = Cubes.MARKED;
				cnt++;
			}		
		}
		for(int n = rw+1; n < ROWS; n++) {
			if(cubes[0][n][cn] == null || cubes[0][rw][cn] == null || cubes[0][rw][cn].cubeId != cubes[0][n][cn].cubeId) {
				break;
			} else {
				cubes[0][rw][cn].cubeState = Cubes.MARKED;
				cubes[0][n][cn].cubeState = Cubes.MARKED;
				cnt++;
			}		
		}	
		//corner-shaped triples around the cube
		if(rw > 0 && cn > 0 && cubes[0][rw-1][cn-1] != null && cubes[0][rw][cn] != null && cubes[0][rw-1][cn] != null && (cubes[0][rw][cn].cubeId == cubes[0][rw-1][cn-1].cubeId && cubes[0][rw][cn].cubeId == cubes[0][rw-1][cn].cubeId)) {
			cubes[0][rw][cn].cubeState = Cubes.MARKED;
			cubes[0][rw-1][cn].cubeState = Cubes.MARKED;	  		
   			cubes[0][rw-1][cn-1].cubeState = Cubes.MARKED;	 
   			cnt++; 				 
		} 
		if(rw < ROWS-1 && cn < COLS-1) {
			if(cubes[0][rw+1][cn+1] != null && cubes[0][rw][cn] != null && cubes[0][rw][cn+1] != null && (cubes[0][rw][cn].cubeId == cubes[0][rw+1][cn+1].cubeId && cubes[0][rw][cn].cubeId == cubes[0][rw][cn+1].cubeId)) {
				cubes[0][rw][cn].cubeState = Cubes.MARKED;
				cubes[0][rw][cn+1].cubeState = Cubes.MARKED;	  		
   				cubes[0][rw+1][cn+1].cubeState = Cubes.MARKED;	
   				cnt++; 			  			 
		 	} 
			if(cubes[0][rw+1][cn+1] != null && cubes[0][rw][cn] != null && cubes[0][rw+1][cn] != null && (cubes[0][rw][cn].cubeId == cubes[0][rw+1][cn+1].cubeId && cubes[0][rw][cn].cubeId == cubes[0][rw+1][cn].cubeId)) {
				cubes[0][rw][cn].cubeState = Cubes.MARKED;
				cubes[0][rw+1][cn].cubeState = Cubes.MARKED;	  		
   				cubes[0][rw+1][cn+1].cubeState = Cubes.MARKED;
   				cnt++;	  			 
		 	} 
		}
		if(rw > 0 && cn < COLS-1) {
			if(cubes[0][rw-1][cn+1] != null && cubes[0][rw][cn] != null && cubes[0][rw-1][cn] != null && (cubes[0][rw][cn].cubeId == cubes[0][rw-1][cn+1].cubeId && cubes[0][rw][cn].cubeId == cubes[0][rw-1][cn].cubeId)) {
				cubes[0][rw][cn].cubeState = Cubes.MARKED;
				cubes[0][rw-1][cn].cubeState = Cubes.MARKED;	  		
   				cubes[0][rw-1][cn+1].cubeState = Cubes.MARKED; 
   				cnt++;	 
			} 
			if(cubes[0][rw-1][cn+1] != null && cubes[0][rw][cn] != null && cubes[0][rw][cn+1] != null && (cubes[0][rw][cn].cubeId == cubes[0][rw-1][cn+1].cubeId && cubes[0][rw][cn].cubeId == cubes[0][rw][cn+1].cubeId)) {
				cubes[0][rw][cn].cubeState = Cubes.MARKED;
				cubes[0][rw][cn+1].cubeState = Cubes.MARKED;	  		
   				cubes[0][rw-1][cn+1].cubeState = Cubes.MARKED; 
   				cnt++;	  			 
		 	} 
		}
		if(rw < ROWS-1 && cn > 0) {
			if(cubes[0][rw+1][cn-1] != null && cubes[0][rw][cn] != null && cubes[0][rw+1][cn] != null && (cubes[0][rw][cn].cubeId == cubes[0][rw+1][cn-1].cubeId && cubes[0][rw][cn].cubeId == cubes[0][rw+1][cn].cubeId)) {
				cubes[0][rw][cn].cubeState = Cubes.MARKED;
				cubes[0][rw+1][cn].cubeState = Cubes.MARKED;	  		
   				cubes[0][rw+1][cn-1].cubeState = Cubes.MARKED;	
   				cnt++; 				 
			}
		}
	     }

	// Resetting removeSnd lets removeCubes raise it again when the first marked cube starts
	// disappearing.
	if(cnt >= 3) {
		animating = true;
		removeSnd = 0;
	} else {
		for(int m = 0; m < STACKS; m++) {
   			for(int n = 0; n < ROWS; n++) {
		 		for(int p = 0; p < COLS; p++) {
	  				if(cubes[m][n][p] != null && cubes[m][n][p].cubeState == Cubes.MARKED) {
				       cubes[m][n][p].cubeState = Cubes.NORMAL;
	  				}
				}
		 	}
		  }
		}
	// Cleared so each request is checked once.
	check=false;	
}

   /**
    * Draws the queue after its head, right to left: entry 1 at x 54, entry 2 at 32, entry 3 at 10.
    */
   void renderGeneratedCubes(Graphics g) {
   	  for(int m = 1; m < newCubes.size(); m++) {
		  ((Cubes)newCubes.elementAt(m)).renderCubesIcon(g,66-(22 * m)+10,GameCanvas.HEIGHT-21);
   	  }

   }


   /**
    * Draws the waiting cube on the active platform at lane userY: x grows by half a tile per lane
    * on both platforms, and y grows 7 per lane on the left but shrinks 7 on the right. Colour
    * cubes use a 28 by 30 clip with the image shifted 168 pixels left, so only that window shows.
    * The clip is then reset to the full screen so later drawing is not cut off.
    */
   void renderUserCubes(Graphics g) {
	   if(userId == 1) {
		  if(userSide == 0) {							  							   	 
		  	 g.setClip(DGrid.leftPlatX+(GameCanvas.redTile.getWidth()/2)*userY,DGrid.leftPlatY + 7*userY-14,28,30);	  	  					  	
	         g.drawImage(GameCanvas.redCube,-168+DGrid.leftPlatX+(GameCanvas.redTile.getWidth()/2)*userY,DGrid.leftPlatY + 7*userY-14,GameCanvas.ANCHOR_LEFT);
		  } else if(userSide == 1) {	
			 g.setClip(DGrid.rightPlatX+(GameCanvas.redTile.getWidth()/2)*userY,DGrid.rightPlatY - 7*userY-14,28,30);
			 g.drawImage(GameCanvas.redCube,-168+DGrid.rightPlatX+(GameCanvas.redTile.getWidth()/2)*userY,DGrid.rightPlatY - 7*userY-14,GameCanvas.ANCHOR_LEFT);
		  } 
	   	  g.setClip(0,0,GameCanvas.WIDTH,GameCanvas.HEIGHT);	
		} else if(userId == 2) {
		  if(userSide == 0) {							  							   	 
		  	 g.setClip(DGrid.leftPlatX+(GameCanvas.redTile.getWidth()/2)*userY,DGrid.leftPlatY + 7*userY-14,28,30);	  	  					  	
	         g.drawImage(GameCanvas.blueCube,-168+DGrid.leftPlatX+(GameCanvas.redTile.getWidth()/2)*userY,DGrid.leftPlatY + 7*userY-14,GameCanvas.ANCHOR_LEFT);
		  } else if(userSide == 1) {
			 g.setClip(DGrid.rightPlatX+(GameCanvas.redTile.getWidth()/2)*userY,DGrid.rightPlatY - 7*userY-14,28,30);
			 g.drawImage(GameCanvas.blueCube,-168+DGrid.rightPlatX+(GameCanvas.redTile.getWidth()/2)*userY,DGrid.rightPlatY - 7*userY-14,GameCanvas.ANCHOR_LEFT);
		  } 
	   	  g.setClip(0,0,GameCanvas.WIDTH,GameCanvas.HEIGHT);  	 
		} else if(userId == 3) {
		  if(userSide == 0) {							  							   	 
		  	 g.setClip(DGrid.leftPlatX+(GameCanvas.redTile.getWidth()/2)*userY,DGrid.leftPlatY + 7*userY-14,28,30);	  	  					  	
	         g.drawImage(GameCanvas.cyanCube,-168+DGrid.leftPlatX+(GameCanvas.redTile.getWidth()/2)*userY,DGrid.leftPlatY + 7*userY-14,GameCanvas.ANCHOR_LEFT);
		  } else if(userSide == 1) {	
			 g.setClip(DGrid.rightPlatX+(GameCanvas.redTile.getWidth()/2)*userY,DGrid.rightPlatY - 7*userY-14,28,30);
			 g.drawImage(GameCanvas.cyanCube,-168+DGrid.rightPlatX+(GameCanvas.redTile.getWidth()/2)*userY,DGrid.rightPlatY - 7*userY-14,GameCanvas.ANCHOR_LEFT);
		  } 
	   	  g.setClip(0,0,GameCanvas.WIDTH,GameCanvas.HEIGHT);	
		} else if(userId == 4) {
		  if(userSide == 0) {							  							   	 
		  	 g.setClip(DGrid.leftPlatX+(GameCanvas.redTile.getWidth()/2)*userY,DGrid.leftPlatY + 7*userY-14,28,30);	  	  					  	
	         g.drawImage(GameCanvas.pinkCube,-168+DGrid.leftPlatX+(GameCanvas.redTile.getWidth()/2)*userY,DGrid.leftPlatY + 7*userY-14,GameCanvas.ANCHOR_LEFT);
		  } else if(userSide == 1) {	
			 g.setClip(DGrid.rightPlatX+(GameCanvas.redTile.getWidth()/2)*userY,DGrid.rightPlatY - 7*userY-14,28,30);
			 g.drawImage(GameCanvas.pinkCube,-168+DGrid.rightPlatX+(GameCanvas.redTile.getWidth()/2)*userY,DGrid.rightPlatY - 7*userY-14,GameCanvas.ANCHOR_LEFT);
		  } 
	   	  g.setClip(0,0,GameCanvas.WIDTH,GameCanvas.HEIGHT);	
		} else if(userId == 5) {
		  if(userSide == 0) {							  							   	 
		  	 g.setClip(DGrid.leftPlatX+(GameCanvas.redTile.getWidth()/2)*userY,DGrid.leftPlatY + 7*userY-14,28,30);	  	  					  	
	         g.drawImage(GameCanvas.yellowCube,-168+DGrid.leftPlatX+(GameCanvas.redTile.getWidth()/2)*userY,DGrid.leftPlatY + 7*userY-14,GameCanvas.ANCHOR_LEFT);
		  } else if(userSide == 1) {	
			 g.setClip(DGrid.rightPlatX+(GameCanvas.redTile.getWidth()/2)*userY,DGrid.rightPlatY - 7*userY-14,28,30);
			 g.drawImage(GameCanvas.yellowCube,-168+DGrid.rightPlatX+(GameCanvas.redTile.getWidth()/2)*userY,DGrid.rightPlatY - 7*userY-14,GameCanvas.ANCHOR_LEFT);
		  } 
	   	  g.setClip(0,0,GameCanvas.WIDTH,GameCanvas.HEIGHT);	
		} else if(userId == 6) {
		if(userSide == 0) {							  							   	 
		  	  // The doubler image is drawn whole, without a clip.
		  	  g.drawImage(GameCanvas.doubler,DGrid.leftPlatX+(GameCanvas.redTile.getWidth()/2)*userY,DGrid.leftPlatY + 7*userY-14,GameCanvas.ANCHOR_LEFT);	  	  					  	
	      } else if(userSide == 1) {	
		     g.drawImage(GameCanvas.doubler,DGrid.rightPlatX+(GameCanvas.redTile.getWidth()/2)*userY,DGrid.rightPlatY - 7*userY-14,GameCanvas.ANCHOR_LEFT);
		  } 	
	    } else if(userId == 7) {
		if(userSide == 0) {							  							   	 
		  	 g.setClip(DGrid.leftPlatX+(GameCanvas.redTile.getWidth()/2)*userY,DGrid.leftPlatY + 7*userY-14,28,30);	  				
	         // The converter reuses the red image unshifted, so its first 28 pixels show.
	         g.drawImage(GameCanvas.redCube,DGrid.leftPlatX+(GameCanvas.redTile.getWidth()/2)*userY,DGrid.leftPlatY + 7*userY-14,GameCanvas.ANCHOR_LEFT);
		  } else if(userSide == 1) {	
			 g.setClip(DGrid.rightPlatX+(GameCanvas.redTile.getWidth()/2)*userY,DGrid.rightPlatY - 7*userY-14,28,30);
			 g.drawImage(GameCanvas.redCube,DGrid.rightPlatX+(GameCanvas.redTile.getWidth()/2)*userY,DGrid.rightPlatY - 7*userY-14,GameCanvas.ANCHOR_LEFT);
		  } 
	   	  g.setClip(0,0,GameCanvas.WIDTH,GameCanvas.HEIGHT);
	   } else if(userId == 8) {
		if(userSide == 0) {							  							   	 
		  	 g.setClip(DGrid.leftPlatX+(GameCanvas.redTile.getWidth()/2)*userY,DGrid.leftPlatY + 7*userY-14,26,30);	  	  					  	
	         g.drawImage(GameCanvas.bomb,DGrid.leftPlatX+(GameCanvas.redTile.getWidth()/2)*userY,DGrid.leftPlatY + 7*userY-14,GameCanvas.ANCHOR_LEFT);
		  } else if(userSide == 1) {	
			 g.setClip(DGrid.rightPlatX+(GameCanvas.redTile.getWidth()/2)*userY,DGrid.rightPlatY - 7*userY-14,26,30);
			 g.drawImage(GameCanvas.bomb,DGrid.rightPlatX+(GameCanvas.redTile.getWidth()/2)*userY,DGrid.rightPlatY - 7*userY-14,GameCanvas.ANCHOR_LEFT);
		  } 
	   	  g.setClip(0,0,GameCanvas.WIDTH,GameCanvas.HEIGHT);	  		  
	   }
	
}

   /**
    * Also the level-advance timer: while levelOver is set, each call adds 1 to levelCtr. On the
    * 20th call it stops sounds, raises Level and loads that layout, or at level 20 declares the
    * win. The banner shows Level+1 because Level has not been raised yet.
    */
   void displayStats(Graphics g) {
		g.setColor(0x000000);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
	   	g.drawString("Score : "+Score+"",4,5,Graphics.TOP|Graphics.LEFT);
		g.drawString("L : "+Level+"",GameCanvas.WIDTH - 45,5,Graphics.TOP|Graphics.LEFT);
		if(levelOver) {
			if(Level < 20) {
				g.setColor(0x000000);
				g.fillRect(GameCanvas.WIDTH/2 - 43,30,86,24);
				g.setColor(0xFF0000);
				g.drawRect(GameCanvas.WIDTH/2 - 43,30,86,24);
				g.setColor(0xFFFFFF);
				g.drawString("Level : "+(Level+1)+"",GameCanvas.WIDTH/2,33,Graphics.TOP|Graphics.HCENTER);	
			}
		    levelCtr = levelCtr + 1;
			if(levelCtr >= 20) {
				GameCanvas.soundPlayer.stopSounds();
				levelOver = false;
				levelCtr = 0;   			
				if(Level < 20) {
					Level = Level + 1;
   					initLevels(Level);
				} else {
					isGameWin = true;
				}
			}
		}
				
   }

   /**
    * Per-frame entry point that also runs the game logic, so order matters. The slide step may set
    * check and flip userSide before the match check. removeCubes runs last, so cubes marked this
    * frame start disappearing at once.
    */
   void renderMain(Graphics g) {
	if(!isGameOver && !isGameWin) {
       gc.drawBackGround(g,0);	
		
        cubeGrid.renderCubesGrid(g);	
		cubeGrid.renderLeftPlat(g);
		cubeGrid.renderRightPlat(g);
		g.drawImage(GameCanvas.gridBorder,21,118,GameCanvas.ANCHOR_LEFT);
		// Lower stacks first, and within a row from the last column down. By the placement in
		// moveUserCubes, higher columns sit higher on screen, so nearer cubes are drawn over
		// farther ones.
		for(int m = 0; m < STACKS; m++) {
   			for(int n = 0; n < ROWS; n++) {
		 		for(int p = COLS - 1; p >= 0; p--) {
					if(cubes[m][n][p] != null)
				       cubes[m][n][p].renderCubes(g);
				}
		 	}
		}
					 		
		if(userCubesState == 0)
		    renderUserCubes(g);
		if(userCubesState == 1) 
			moveUserCubes(userY);
		//check matches
		if(check) {
			// Swaps back to (row, column), since the shot that set lastFirst/lastSecond ran before
			// generateCubes flipped userSide.
			if(userSide == 0)
		   		checkGrid(lastFirst,lastSecond);				
			else	
		   		checkGrid(lastSecond,lastFirst);
		}
		renderGeneratedCubes(g);
		removeCubes();
		if(!isGameWin) {	
			displayStats(g);
		}	
   } else if(isGameOver) 	{
	   	gc.drawBackGround(g,1);
		// blinkCtr cycles 0 to 20: 10 frames of black text, then 11 of white drawn one pixel up
		// and left.
		blinkCtr++;
		if(blinkCtr > 20)
			blinkCtr = 0;
		if(blinkCtr < 10) {
			g.setColor(0x000000);
			g.drawString("Game Over",GameCanvas.WIDTH/2,GameCanvas.HEIGHT/2-15,Graphics.TOP|Graphics.HCENTER );
		} else {
			g.setColor(0xFFFFFF);
			g.drawString("Game Over",GameCanvas.WIDTH/2-1,GameCanvas.HEIGHT/2-1-15,Graphics.TOP|Graphics.HCENTER );
		}
		g.setColor(0x000000);
		g.drawString("Level: "+Level+"",GameCanvas.WIDTH/2,GameCanvas.HEIGHT/2+5,Graphics.TOP|Graphics.HCENTER );
		g.drawString("Score: "+Score+"",GameCanvas.WIDTH/2,GameCanvas.HEIGHT/2+25,Graphics.TOP|Graphics.HCENTER );
		g.setColor(0xFFFFFF);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
		g.drawString("Press Joystick",GameCanvas.WIDTH/2,GameCanvas.HEIGHT-20,Graphics.TOP|Graphics.HCENTER );
   } else if(isGameWin) 	{
		gc.drawBackGround(g,1);
		blinkCtr++;
		if(blinkCtr > 20)
			blinkCtr = 0;
		if(blinkCtr < 10) {
			g.setColor(0x000000);
			g.drawString("Game Win",GameCanvas.WIDTH/2,GameCanvas.HEIGHT/2-15,Graphics.TOP|Graphics.HCENTER );
		} else {
			g.setColor(0xFFFFFF);
			g.drawString("Game Win",GameCanvas.WIDTH/2-1,GameCanvas.HEIGHT/2-1-15,Graphics.TOP|Graphics.HCENTER );
		}
		g.drawString("Level: "+Level+"",GameCanvas.WIDTH/2,GameCanvas.HEIGHT/2+5,Graphics.TOP|Graphics.HCENTER );
		g.drawString("Score: "+Score+"",GameCanvas.WIDTH/2,GameCanvas.HEIGHT/2+25,Graphics.TOP|Graphics.HCENTER );
		g.setColor(0xFF0000);
		g.drawString("Press Joystick",GameCanvas.WIDTH/2,GameCanvas.HEIGHT-20,Graphics.TOP|Graphics.HCENTER );
   }	
 
}

    /**
     * Inclusive on both ends: nextInt shifted right unsigned is never negative, so the remainder
     * lies in 0 to upper-lower; e.g. (18, 24) gives 18 plus 0 to 6.
     */
    public static int randomInt(int lowerbound, int upperbound){
        return (lowerbound + Math.abs(random.nextInt()>>>1) % ((upperbound - lowerbound) + 1));
   }

	/**
	 * Compares Score with the MAX_RECORDS-1 entry of GameCanvas.sScores and opens the high-score
	 * prompt only for a non-zero score above it. Otherwise, or if anything throws (such as an
	 * unparsable entry), it returns to the main menu.
	 */
	void checkForHiscores() {
		try {
			  GameCanvas.soundPlayer.stopSounds();
			if(Score > Integer.parseInt(GameCanvas.sScores[GameCanvas.MAX_RECORDS-1]) && Score != 0)
			{
					GameCanvas.selRectPos = 0;
					GameCanvas.bPage = GameCanvas.ASKHISCORE;
					
			}
			else
			{
				GameCanvas.selRectPos = 0;
				GameCanvas.bPage = GameCanvas.MAIN_MENU;
			}
		}
		catch(Exception e)
		{
			GameCanvas.selRectPos = 0;
			 GameCanvas.soundPlayer.stopSounds();
			GameCanvas.bPage = GameCanvas.MAIN_MENU;
		}
	}  

    public void handleKeyInput(int keyPressed) {
     //negative values are device-specific key codes
     switch(keyPressed){
	    // Up moves the aim up on screen on either platform: the left platform's y grows with userY
	    // and the right's shrinks, so side 0 decrements and side 1 increments.
	    case Canvas.KEY_NUM2:
		case -1: 
			if(!isGameOver && !animating && !levelOver && !isGameWin) {
				if(userSide == 0) {
					if(userY > 0)
						userY--;
				}
				else {
					if(userY < COLS-1)
						userY++;
				}
			}  	
			 break;
		// Down is the reverse of up on each platform.
		case Canvas.KEY_NUM8:
		case -2:
			if(!isGameOver && !animating && !levelOver && !isGameWin) {
				if(userSide == 0) {
					if(userY < COLS-1)
						userY++;	
				}
				else {
					if(userY > 0)
						userY--;	
				}
			}  	  
			 break;				 			
		case Canvas.KEY_NUM5:
		case -5:
		case GameCanvas.leftSoftKey:
			// Fire keys also dismiss the end screen, going to the high-score check and re-arming
			// the game-over sound.
			if(keyPressed == Canvas.KEY_NUM5 || keyPressed == -5 || keyPressed == GameCanvas.leftSoftKey) {
				if(isGameOver || isGameWin)	{
					GameCanvas.soundPlayer.stopSounds();
				    Runtime.getRuntime().gc();
					checkForHiscores();
					gameOverPlayed = false;
					break;	
				}
				if(!isGameOver && !animating && !levelOver && !isGameWin) {
					if(userSide == 0) {
						if(userCubesState == 0) {
							// A shot starts only if the lane's entry cell is empty. It pops the
							// queue head, frees one slot for generateCubes to refill and counts
							// toward the bomb threshold; userId keeps its old value until the shot
							// lands and generateCubes reads the new head.
							if(cubes[0][userY][0] == null) {
		   						userCube = new Cubes(0,userY,0,userId);							
		   						newCubes.removeElementAt(0);
		   						userCubesState = 1;
		   						generatedCubes--;
		   						GameCanvas.soundPlayer.playFire();
		   						cubesCtr++;
							}	 
						}
					} else if(userSide == 1) {
						if(userCubesState == 0) {
							// Side 1 enters at the last row of column userY.
							if(cubes[0][ROWS-1][userY] == null) {
		   						userCube = new Cubes(0,ROWS-1,userY,userId);
		   						newCubes.removeElementAt(0);
		   						userCubesState = 1;
		   						generatedCubes--;
		   						GameCanvas.soundPlayer.playFire();
		   						cubesCtr++;
							}  
						}
					}
				}
		  	}
				
		 break;
	   } 	
	}      
}
