/*
 * Holds puzzle definitions parsed from text rows into a fixed table of 50 PuzzleData slots, which
 * the constructor fills once. Each row is a space-separated string passed whole to the PuzzleData
 * constructor. Only rows 0 to 20 are parsed, so getPuzzle returns null for indices 21 to 49 and
 * throws for any index outside 0 to 49. A row that makes PuzzleData throw NumberFormatException
 * ends the program during loading.
 */
package com.priratix.hexara.puzzleIcons;

public class PuzzleTexts {

	private PuzzleData[] puzzles = new PuzzleData[50];
	
	public PuzzleData getPuzzle(int i) {
		return puzzles[i];
	}
	
	public PuzzleTexts() {
		loadPuzzles();
	}
	
	private void loadPuzzles() {
		
		// Row strings are indexed by puzzle number, matching the puzzles array.
		String[] pz = new String[50];
		// 00
		pz[0] = "0 1 0 0 0 0 0 0 0 0 0 0 e 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 e 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0";
		// 01
		pz[1] = "0 0 0 0 0 0 0 0 0 0 0 0 a 0 0 0 0 2 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0 2 1a 0 0 0 0 0 0 0 0 0 0 0 0 0 0 0";
		// 02;
		pz[2] = "120 3030 2 0 0 0 0 4 0 0 0 0 5 0 0 0 0 b 0 0 0 0 c 0 0 0 0 d 0 0 0 0 0 0 2 0 0 0 d c 0 0 0 1b 0 0 0 5 4 0 0 0 0 0 0";
		// 03;
		pz[3] = "1 20513 6 9 0 0 0 8 c 0 0 0 e 3 0 0 0 3 b 0 0 0 c 9 0 0 0 7 e 0 0 0 17 0 1b 0 16 e 3 c 9 0 0 8 0 0 0 0 0 0 0 0 0 0 0";
		// 04;
		pz[4] = "1 322 4 b 0 0 0 3 c 0 0 0 6 2 0 0 0 b 3 0 0 0 c 6 0 0 0 2 4 0 0 0 0 0 0 0 0 0 1c 3 0 0 6 0 b 0 0 12 4 0 0 0 0 0 0";
		// 05
		pz[5] = "1 0 2 c 0 0 0 a 4 0 0 0 6 e 0 0 0 e 3 0 0 0 7 a 0 0 0 5 b 0 0 0 0 17 a 12 0 b 13 14 c 0 15 e 16 0 0 0 0 0 0 0 0 0 0";
		// 06;
		pz[6] = "1 0 0 0 0 0 0 5 2 1 0 0 f c 7 0 0 7 b 5 0 0 3 8 f 0 0 0 0 0 0 0 0 0 0 0 0 1 0 0 3 0 2 0 8 0 15 0 0 f 0 b 7 c 0";
		// 07;
		pz[7] = "6 705 5 3 0 0 0 e 1 0 0 0 a 4 0 0 0 3 c 0 0 0 e c 0 0 0 1 a 0 0 0 0 c 3 15 0 e 11 a 14 0 0 0 0 0 0 0 0 0 0 0 0 0 0";
		// 08;
		pz[8] = "2 3118 8 9 0 0 0 3 a 0 0 0 a 9 0 0 0 1 7 e 0 0 8 e 0 0 0 e 1 0 0 0 0 0 7 0 0 0 e 1 0 0 18 0 3 0 0 9 a 0 0 0 0 0 0";
		// 09;
		pz[9] = "2 5838 1 8 0 0 0 c 4 3 0 0 5 6 0 0 0 2 c 0 0 0 7 9 f 0 0 f e 0 0 0 0 0 3 0 0 0 14 1c 0 0 5 0 2 0 16 0 0 18 7 9 1f e 1";
		// 10;
		pz[10] = "1 2018 8 3 0 0 0 a 7 c 0 0 b c 0 0 0 6 a 0 0 0 5 b 6 0 0 1 5 0 0 0 0 0 17 0 0 0 a c 0 0 16 b 15 0 0 3 1 0 0 0 18 0 0";
		// 11;
		pz[11] = "1 6756 e a b 0 0 9 5 3 0 0 e c a 0 0 b c 9 0 0 3 b e 0 0 e f a 0 0 0 3 b e 0 15 0 0 1f 9 0 0 0 a c 0 0 c 0 b a e 0";
		// 12;
		pz[12] = "1 3404 f 1 7 0 0 a e c 0 0 7 9 8 0 0 9 1 a 0 0 5 7 c 0 0 8 4 5 0 0 0 0 1f 0 0 a 1 9 8 e 1c 7 15 4 0 0 0 0 0 0 0 0 0";
		// 13
		pz[13] = "1 10059 b c d e 0 8 9 3 f 0 8 7 4 1 0 a c 4 5 0 3 2 1 4 0 d c a 6 0 11 2 13 4 15 4 0 0 c 16 7 18 9 1a a 0 0 3 1b c 1d e 1f";
		// 14
		pz[14] = "1 6640 e b 1 0 0 a f 4 0 0 6 5 1 0 0 b c 1 0 0 e 4 6 0 0 6 f e 0 0 0 0 c 0 0 0 1b 1 0 0 e 4 5 0 0 f 16 0 0 0 a 0 0";
		// 15
		pz[15] = "1 204775 7 3 8 4 0 6 2 1 0 0 c a 0 0 0 9 1 0 0 0 5 e c 0 0 a 1 5 f 0 0 1f 7 13 0 5 0 0 8 9 1 a c 4 2 0 0 e 0 6 0 5 0";
		// 16
		pz[16] = "1 4355 1 5 f 0 0 7 9 a 0 0 d 1 c 0 0 d 5 6 0 0 c d 9 0 0 b f 5 0 0 0 16 5 11 0 b f d c 0 17 9 1a 0 0 0 0 0 0 0 0 0 0";
		// 17
		pz[17] = "1 73178 a b c d f 3 5 6 f a b 1 c 2 d e 1 2 3 4 5 6 7 8 a 9 7 8 f c 19 8 a b 1e 7 f c 1 0 6 d 2 0 0 5 3 0 0 0 14 0 0";
		// 18;
		pz[18] = "1 214752 4 6 b f 0 f 7 6 3 a e d 1 7 9 1 8 e c d 7 5 6 b 1 f d 7 2 0 0 19 1 1c 0 2 7 d e f 15 0 1f 8 7 6 b 1 0 14 3 1a 0";
		// 19
		pz[19] = "1 330720 1 2 3 0 0 9 8 7 0 0 3 6 9 0 0 6 5 4 0 0 7 4 1 0 0 5 8 a 0 0 0 1 4 7 0 2 5 8 a 0 13 6 9 0 0 0 0 0 0 0 0 0 0";
		// 20
		pz[20] = "1 2516017 2 4 3 2 1 9 3 2 8 0 2 1 5 6 2 2 5 3 2 7 7 2 3 8 0 7 9 2 2 7 0 0 11 0 0 0 5 2 0 0 6 3 8 0 7 2 9 7 11 12 3 14 12";
		// 21
		pz[21] = "";
		pz[22] = "";
		pz[23] = "";
		pz[24] = "";
		pz[25] = "";
		pz[26] = "";
		pz[24] = "";
		pz[25] = "";
		pz[26] = "";
		pz[27] = "";
		pz[28] = "";
		pz[29] = "";
		pz[30] = "";
		pz[31] = "";
		pz[32] = "";
		pz[33] = "";
		pz[34] = "";
		pz[35] = "";
		pz[36] = "";
		pz[37] = "";
		pz[38] = "";
		pz[39] = "";
		pz[40] = "";
		pz[41] = "";
		pz[42] = "";
		pz[43] = "";
		pz[44] = "";
		pz[45] = "";
		
		// The loop reads only indices 0 to 20, so the empty rows from 21 on and the null slots 46
		// to 49 never reach PuzzleData.
		for(int i = 0; i < 21; i++) {
			try {
			// Exceptions of other types thrown by PuzzleData are not caught here and propagate out
			// of the constructor.
			puzzles[i] = new PuzzleData(pz[i]);
			} catch (NumberFormatException nfe) {
				// Reports the failing row index, then System.exit(0) ends the whole process with
				// status 0 instead of skipping the row.
				System.out.println(new StringBuilder()
					.append("Error loading Puzzle Data, row:").append(i).toString());
				System.exit(0);
			}
		}
	}	

}
