/*
 * EventBus payload with a close-system-dialogs reason and the posting source's tag.
 */
package ks.cm.antivirus.defend.receiver;

public class SystemEvent {
	
	public final String reason;
	public final String source;
	
	public SystemEvent( String reason, String source){
		this.reason = reason;
		this.source = source;
	}

	
}
