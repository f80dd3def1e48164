/*
 * Four string fields with getters but no setters or constructor, so they are filled reflectively,
 * as a JSON reader does; an absent entry leaves its getter returning null.
 */
package ricoh.rxop.rxconf;

/**
 * Function home key setting, read as JSON.
 */
public class FunctionHomeKeySetting {

	private String homekeyFuncId;
	private String enableAssignment;
	private String permitDefaultHomeBeforeLogin;
	private String withLocked;

	public String getHomekeyFuncId() {
		return homekeyFuncId;
	}

	public String getEnableAssignment() {
		return enableAssignment;
	}

	public String getPermitDefaultHomeBeforeLogin() {
		return permitDefaultHomeBeforeLogin;
	}

	public String getWithLocked() {
		return withLocked;
	}
}
