/*
 * Thrown when an eof unit arrives. As an InterruptedException, it passes through WriteStep.write
 * and ends the writer's run loop.
 */
package com.torvivio.lib.blackbox.recording;

class EndOfStreamException extends InterruptedException {
	final BaseMp4Writer owner;
	
	EndOfStreamException(BaseMp4Writer owner) {
		this.owner = owner;
	}
}
