/*
 * Event carrying an exercise message and a numeric exercise type; the event name joins
 * exerciseevent with that number, e.g. type 2 gives exerciseevent2, and toString writes the name,
 * number and message.
 */
package de.telnetec.comm;

import de.telnetec.ports.Dispatcher;
import de.telnetec.proguard.API;

@API
public class ExerciseEvent extends CinderellaEvent {

	private String message;

	private int exerciseType;

	public ExerciseEvent(Dispatcher kernel, String message, int exerciseType) {
		super(kernel);
		this.message = message;
		this.exerciseType = exerciseType;
		eventName = "exerciseevent" + exerciseType;
	}

	@API
	public int getExerciseType() {
		return exerciseType;
	}

	@API
	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("type=").append(eventName);
		sb.append(";type=").append(exerciseType);
		sb.append(";message=").append(message);
		return sb.toString();
	}

}
