package test;

import events.AudioCommand;

/**
 * Starts time measure ended by ReportTimingCommand.
 *
 */
public class StartTimingCommand implements AudioCommand {

	@Override
	public void run(long currentFrame){
		// Wall-clock time and frame are stored together so both spans start at the same point.
		TimeMeasurer.startTime = System.nanoTime();
		TimeMeasurer.startFrame = currentFrame;
	}
}
