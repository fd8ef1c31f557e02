/*
 * Closes a timing measurement through the static TimeMeasurer fields that StartTimingCommand
 * fills, so that command must run first. It prints the frame span and how much of that audio time
 * was spent processing.
 */
package test;

import events.AudioCommand;

/**
 * Ends time measure started by StartTimingCommand.
 */
public class ReportTimingCommand implements AudioCommand {

	@Override
	public void run(long currentFrame) {
		// with nanosecond precision
		TimeMeasurer.finishTime = System.nanoTime();
		System.out.println("ReportTimingCommand: ");
		System.out.print("   start frame: " + TimeMeasurer.startFrame);
		System.out.println("  end frame: " + currentFrame);
		// frames per millisecond at 44.1 kHz
		float elapsedFrameTime = (currentFrame -
				TimeMeasurer.startFrame) / 44.1f;
		// Nanoseconds divided by one million give milliseconds, comparable with the frame time
		// above; e.g. 88200 frames is 2000 ms, and 500 ms of processing prints 25%.
		float elapsedProcessingTime = (TimeMeasurer.finishTime -
				TimeMeasurer.startTime) / 1000000f;
		System.out.println("  Elapsed millis: " + elapsedProcessingTime);
		System.out.println("  % processing during play time:" +
		  (elapsedProcessingTime / elapsedFrameTime) * 100f);
	}

}
