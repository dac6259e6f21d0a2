/*
 * Interprets compiled script code for one running script, one command at a time: runCommand
 * fetches a command's byte array from the current method, decodes up to three operands into
 * opFirst, opSecond and opThird, loads values into varFirst and varSecond, computes, and writes
 * varSecond back to the place named by opFirst. Calls, imports and returns keep frames inside
 * stackArray around stackPoint, while PUSH and POP, and the host-side getInt, getString and
 * getBoolean, use the static stackVector that every instance shares. Loaded scripts, their
 * methods, strings and exported variables are read from KVMX.ksxArray. The expected order is to
 * construct with an INativeAPI (which runs init), set the script index, enter a method with
 * runMethods so the state becomes STATE_RUN, and then call runScript repeatedly. PAUSE and the
 * static isInterrupte flag hand control back to the caller between commands.
 */
package SydeRa;

import basic.KDebug;

import java.util.Vector;

public class SydeRaObjectX {
	// 堆栈变量类型
	public static final int VAR_INT = 0;
	public static final int VAR_F = 1;
	public static final int VAR_STRING = 2;

	// 用来记录的OP变量类型
	public final static byte OP_INT = 1;
	public final static byte OP_F = 2;
	public final static byte OP_STRING = 3;
	public final static byte OP_GLOBAL_IDENT = 4;
	public final static byte OP_GLOBAL_ARRAY_IDENT = 5;
	public final static byte OP_EXPORT_IDENT = 6;
	public final static byte OP_EXPORT_ARRAY_IDENT = 7;
	public final static byte OP_FUNC_IDENT = 8;
	public final static byte OP_FUNC_ARRAY_IDENT = 9;
	public final static byte OP_IMPORT_NOT_ARRAY = 10;
	public final static byte OP_IMPORT_ARRAY_IDENT = 11;
	public final static byte OP_FUNC_METHODS = 12;
	public final static byte OP_EXPORT_METHODS = 13;
	public final static byte OP_T0 = 15;
	public final static byte OP_T1 = 16;
	public final static byte OP_RETVAL = 17;
	public final static byte OP_HOST_API = 18;
	public final static byte OP_LABEL = 19;
	public final static byte OP_PARAM = 20;

	// 指令
	public final static int MOV = 0;
	public final static int ADD = 1;
	public final static int SUB = 2;
	public final static int MUL = 3;
	public final static int DIV = 4;
	public final static int MOD = 5;
	public final static int EXP = 6;
	public final static int NEG = 7;
	public final static int INC = 8;
	public final static int DEC = 9;
	public final static int AND = 10;
	public final static int OR = 11;
	public final static int XOR = 12;
	public final static int NOT = 13;
	public final static int SHL = 14;
	public final static int SHR = 15;
	public final static int CONCAT = 16;
	public final static int GETCHAR = 17;
	public final static int SETCHAR = 18;
	public final static int JMP = 19;
	public final static int JE = 20;
	public final static int JNE = 21;
	public final static int JG = 22;
	public final static int JL = 23;
	public final static int JGE = 24;
	public final static int JLE = 25;
	public final static int PUSH = 26;
	public final static int POP = 27;
	public final static int CALL = 28;
	public final static int RET = 29;
	public final static int CALLHOST = 30;
	public final static int PAUSE = 31;
	public final static int EXIT = 32;

	public final static int CALLEXPORT = 38;

	// 运行状态
	public final static int STATE_PAUSE = 1;
	public final static int STATE_RUN = 2;
	public final static int STATE_STOP = 3;
	public final static int STATE_INTERRUPTE = 4;

	/**
	 * Static, so one flag covers every instance: once it is set, each runScript loop exits before
	 * its next command, and init() on any instance clears it for all of them.
	 */
	public static boolean isInterrupte = false;

	/**
	 * Static operand stack shared by all instances; PUSH appends a copy and POP and the get*
	 * helpers remove the last element, so host code pops arguments in the reverse of their push
	 * order.
	 */
	public static Vector stackVector = new Vector();

	// 当前运行的script引用(在虚拟机中的索引值)
	public int ownScriptIndex;

	// 当前运行的script名字
	public String ownScriptName;

	// 当前所处的运行状态
	private int ownState;

	// 堆栈空间大小
	private int stackSize = 60;

	// 脚本堆栈
	public KSVariable stackArray[];

	// 当前运行的方法(methods)
	public KSMethods methodsNow;

	// 当前命令的字节码
	public byte[] codeArray;

	// 当前命令字节码的读取位置
	public int codeBeginIndex;

	// 将要执行的命令索引
	public int currentCommandLine;

	// 当前方法的命令长度
	public int currentCommandLength;

	// 层次调用深度
	public int currentTotalMethods;

	// 当前方法的索引
	public int currentMethodsIndex;

	// 当前所在的script索引
	public int currentMethodsScriptIndex;

	// 当前方法使用的堆栈空间
	public int currentMethodsStackSize;

	// 指向脚本堆栈的方法调用所占用的空间
	public int stackPoint;

	/**
	 * While false, runScript executes nothing even in STATE_RUN; setWait changes it.
	 */
	private boolean isNotWait;

	public int runTime;

	public long timeCount;

	// 寄存器
	public KSVariable g_T0 = new KSVariable();
	public KSVariable g_T1 = new KSVariable();
	public KSVariable g_RetVal = new KSVariable();

	// 返回
	private boolean isReturn;

	/**
	 * Working values for the current command; each result is computed into varSecond, which
	 * moveVarSecondToVarFirst then stores at opFirst's target.
	 */
	private KSVariable varFirst = new KSVariable();
	private KSVariable varSecond = new KSVariable();

	/**
	 * Decoded operands, reused for every command; a field the current operand does not write keeps
	 * its value from an earlier command.
	 */
	private OP opFirst = new OP();
	private OP opSecond = new OP();
	private OP opThird = new OP();

	/**
	 * Holds one decoded operand: ownType is the tag and only the field that matches that tag is
	 * meaningful for the current command.
	 */
	public class OP {
		// OPFIRST記錄的類型
		public int ownType;
		public int opInt;
		public int opF;
		public String opString;
		public int opGlobalIdent;
		public int opGlobalArrayIdent;
		public int opExportIdent;
		public int opExportArrayIdent;
		public int opFuncIdent;
		public int opFuncArrayIdent;
		public String opImportNotArray;
		public String opImportArray;
		public int opImportArrayIdent;
		public int opFuncMethods;
		public String opImportScript;
		public String opHostApi;
		public int opLabel;

		public OP() {

		}
	}

	// 脚本引擎要回调上层的接口
	INativeAPI nativeAPI = null;

	// 当前脚本引用在源数组的引用标志
	private int objIndex;

	/**
	 * Leaves nativeAPI null and skips init(), so stackArray stays null until init() is called.
	 */
	public SydeRaObjectX() {

	}

	/**
	 * init() runs here with the default size of 60, so setStackSize must be followed by another
	 * init() to change the size.
	 */
	public SydeRaObjectX(INativeAPI nativeAPI) {
		this.nativeAPI = nativeAPI;
		init();
	}

	/**
	 * Copies the value named by opFirst into varFirst field by field, so varFirst is never an
	 * alias of a stack slot, register or export. Literal cases set only ownType and one value
	 * field, leaving the other fields from the previous command.
	 */
	public void createVarFirst() {
		switch (opFirst.ownType) {
		case OP_INT:
			varFirst.ownType = VAR_INT;
			varFirst.ownInt = opFirst.opInt;
			break;
		case OP_F:
			varFirst.ownType = VAR_F;
			varFirst.ownF = opFirst.opF;
			break;
		case OP_STRING:
			varFirst.ownType = VAR_STRING;
			varFirst.ownString = opFirst.opString;
			break;
		case OP_GLOBAL_IDENT:
			varFirst.ownType = stackArray[opFirst.opGlobalIdent].ownType;
			varFirst.ownInt = stackArray[opFirst.opGlobalIdent].ownInt;
			varFirst.ownF = stackArray[opFirst.opGlobalIdent].ownF;
			varFirst.ownString = stackArray[opFirst.opGlobalIdent].ownString;
			break;
		case OP_GLOBAL_ARRAY_IDENT:
			varFirst.ownType = stackArray[opFirst.opGlobalArrayIdent].ownType;
			varFirst.ownInt = stackArray[opFirst.opGlobalArrayIdent].ownInt;
			varFirst.ownF = stackArray[opFirst.opGlobalArrayIdent].ownF;
			varFirst.ownString = stackArray[opFirst.opGlobalArrayIdent].ownString;
			break;
		// Exports are taken from the script at ownScriptIndex, which CALL temporarily points at
		// the script of the running method.
		case OP_EXPORT_IDENT:
			varFirst.ownType = KVMX.ksxArray[ownScriptIndex].exportIdent[opFirst.opExportIdent].ownType;
			varFirst.ownInt = KVMX.ksxArray[ownScriptIndex].exportIdent[opFirst.opExportIdent].ownInt;
			varFirst.ownF = KVMX.ksxArray[ownScriptIndex].exportIdent[opFirst.opExportIdent].ownF;
			varFirst.ownString = KVMX.ksxArray[ownScriptIndex].exportIdent[opFirst.opExportIdent].ownString;
			break;
		case OP_EXPORT_ARRAY_IDENT:
			varFirst.ownType = KVMX.ksxArray[ownScriptIndex].exportIdent[opFirst.opExportArrayIdent].ownType;
			varFirst.ownInt = KVMX.ksxArray[ownScriptIndex].exportIdent[opFirst.opExportArrayIdent].ownInt;
			varFirst.ownF = KVMX.ksxArray[ownScriptIndex].exportIdent[opFirst.opExportArrayIdent].ownF;
			varFirst.ownString = KVMX.ksxArray[ownScriptIndex].exportIdent[opFirst.opExportArrayIdent].ownString;
			break;
		// 取出方法调用时的参数
		case OP_PARAM:
		// Parameters and locals share one addressing scheme: slot stackPoint - ident in the
		// current frame.
		case OP_FUNC_IDENT:
			varFirst.ownType = stackArray[stackPoint - opFirst.opFuncIdent].ownType;
			varFirst.ownInt = stackArray[stackPoint - opFirst.opFuncIdent].ownInt;
			varFirst.ownF = stackArray[stackPoint - opFirst.opFuncIdent].ownF;
			varFirst.ownString = stackArray[stackPoint - opFirst.opFuncIdent].ownString;
			break;
		case OP_FUNC_ARRAY_IDENT:
			varFirst.ownType = stackArray[stackPoint - opFirst.opFuncArrayIdent].ownType;
			varFirst.ownInt = stackArray[stackPoint - opFirst.opFuncArrayIdent].ownInt;
			varFirst.ownF = stackArray[stackPoint - opFirst.opFuncArrayIdent].ownF;
			varFirst.ownString = stackArray[stackPoint - opFirst.opFuncArrayIdent].ownString;
			break;
		case OP_IMPORT_NOT_ARRAY:
			// Imports are resolved by name on every access: the script by opImportScript and the
			// variable by opImportNotArray.
			int scriptIndex = KVMX.getScriptIndex(opFirst.opImportScript);
			int exportIdentIndex = KVMX.ksxArray[scriptIndex].getExportIdentIndex(opFirst.opImportNotArray);
			varFirst.ownType = KVMX.ksxArray[scriptIndex].exportIdent[exportIdentIndex].ownType;
			varFirst.ownInt = KVMX.ksxArray[scriptIndex].exportIdent[exportIdentIndex].ownInt;
			varFirst.ownF = KVMX.ksxArray[scriptIndex].exportIdent[exportIdentIndex].ownF;
			varFirst.ownString = KVMX.ksxArray[scriptIndex].exportIdent[exportIdentIndex].ownString;
			break;
		case OP_IMPORT_ARRAY_IDENT:
			scriptIndex = KVMX.getScriptIndex(opFirst.opImportScript);
			exportIdentIndex = KVMX.ksxArray[scriptIndex].getExportIdentIndex((opFirst.opImportNotArray));
			// The element offset is added to the export's base index; an export found at index 4
			// read with element 2 gives exportIdent[6].
			exportIdentIndex += opFirst.opImportArrayIdent;
			varFirst.ownType = KVMX.ksxArray[scriptIndex].exportIdent[exportIdentIndex].ownType;
			varFirst.ownInt = KVMX.ksxArray[scriptIndex].exportIdent[exportIdentIndex].ownInt;
			varFirst.ownF = KVMX.ksxArray[scriptIndex].exportIdent[exportIdentIndex].ownF;
			varFirst.ownString = KVMX.ksxArray[scriptIndex].exportIdent[exportIdentIndex].ownString;
			break;
		// Method operands carry no value, so varFirst keeps what it held before.
		case OP_FUNC_METHODS:
		case OP_EXPORT_METHODS:
			break;
		case OP_T0:
			varFirst.ownType = g_T0.ownType;
			varFirst.ownInt = g_T0.ownInt;
			varFirst.ownF = g_T0.ownF;
			varFirst.ownString = g_T0.ownString;
			break;
		case OP_T1:
			varFirst.ownType = g_T1.ownType;
			varFirst.ownInt = g_T1.ownInt;
			varFirst.ownF = g_T1.ownF;
			varFirst.ownString = g_T1.ownString;
			break;
		case OP_RETVAL:
			varFirst.ownType = g_RetVal.ownType;
			varFirst.ownInt = g_RetVal.ownInt;
			varFirst.ownF = g_RetVal.ownF;
			varFirst.ownString = g_RetVal.ownString;
			break;
		// Lets JMP take its target as a plain integer, so a label literal and an int variable both
		// work as a destination.
		case OP_LABEL:
			varFirst.ownType = VAR_INT;
			varFirst.ownInt = opFirst.opLabel;
			break;
		default:
			KDebug.printf("createVarFirst()" + opFirst.ownType);
		}
	}

	/**
	 * Mirrors createVarFirst for opSecond, but it has no OP_LABEL case and no default, so any tag
	 * not listed leaves varSecond with its previous contents.
	 */
	public void createVarSecond() {
		switch (opSecond.ownType) {
		case OP_INT:
			varSecond.ownType = VAR_INT;
			varSecond.ownInt = opSecond.opInt;
			break;
		case OP_F:
			varSecond.ownType = VAR_F;
			varSecond.ownF = opSecond.opF;
			break;
		case OP_STRING:
			varSecond.ownType = VAR_STRING;
			varSecond.ownString = opSecond.opString;
			break;
		case OP_GLOBAL_IDENT:
			varSecond.ownType = stackArray[opSecond.opGlobalIdent].ownType;
			varSecond.ownInt = stackArray[opSecond.opGlobalIdent].ownInt;
			varSecond.ownF = stackArray[opSecond.opGlobalIdent].ownF;
			varSecond.ownString = stackArray[opSecond.opGlobalIdent].ownString;
			break;
		case OP_GLOBAL_ARRAY_IDENT:
			varSecond.ownType = stackArray[opSecond.opGlobalArrayIdent].ownType;
			varSecond.ownInt = stackArray[opSecond.opGlobalArrayIdent].ownInt;
			varSecond.ownF = stackArray[opSecond.opGlobalArrayIdent].ownF;
			varSecond.ownString = stackArray[opSecond.opGlobalArrayIdent].ownString;
			break;
		case OP_EXPORT_IDENT:
			varSecond.ownType = KVMX.ksxArray[ownScriptIndex].exportIdent[opSecond.opExportIdent].ownType;
			varSecond.ownInt = KVMX.ksxArray[ownScriptIndex].exportIdent[opSecond.opExportIdent].ownInt;
			varSecond.ownF = KVMX.ksxArray[ownScriptIndex].exportIdent[opSecond.opExportIdent].ownF;
			varSecond.ownString = KVMX.ksxArray[ownScriptIndex].exportIdent[opSecond.opExportIdent].ownString;
			break;
		case OP_EXPORT_ARRAY_IDENT:
			varSecond.ownType = KVMX.ksxArray[ownScriptIndex].exportIdent[opSecond.opExportArrayIdent].ownType;
			varSecond.ownInt = KVMX.ksxArray[ownScriptIndex].exportIdent[opSecond.opExportArrayIdent].ownInt;
			varSecond.ownF = KVMX.ksxArray[ownScriptIndex].exportIdent[opSecond.opExportArrayIdent].ownF;
			varSecond.ownString = KVMX.ksxArray[ownScriptIndex].exportIdent[opSecond.opExportArrayIdent].ownString;
			break;
		// 取出方法调用时的参数
		case OP_PARAM:
		case OP_FUNC_IDENT:
			varSecond.ownType = stackArray[stackPoint - opSecond.opFuncIdent].ownType;
			varSecond.ownInt = stackArray[stackPoint - opSecond.opFuncIdent].ownInt;
			varSecond.ownF = stackArray[stackPoint - opSecond.opFuncIdent].ownF;
			varSecond.ownString = stackArray[stackPoint - opSecond.opFuncIdent].ownString;
			break;
		case OP_FUNC_ARRAY_IDENT:
			varSecond.ownType = stackArray[stackPoint - opSecond.opFuncArrayIdent].ownType;
			varSecond.ownInt = stackArray[stackPoint - opSecond.opFuncArrayIdent].ownInt;
			varSecond.ownF = stackArray[stackPoint - opSecond.opFuncArrayIdent].ownF;
			varSecond.ownString = stackArray[stackPoint - opSecond.opFuncArrayIdent].ownString;
			break;
		case OP_IMPORT_NOT_ARRAY:
			int scriptIndex = KVMX.getScriptIndex(opSecond.opImportScript);
			int exportIdentIndex = KVMX.ksxArray[scriptIndex].getExportIdentIndex(opSecond.opImportNotArray);
			varSecond.ownType = KVMX.ksxArray[scriptIndex].exportIdent[exportIdentIndex].ownType;
			varSecond.ownInt = KVMX.ksxArray[scriptIndex].exportIdent[exportIdentIndex].ownInt;
			varSecond.ownF = KVMX.ksxArray[scriptIndex].exportIdent[exportIdentIndex].ownF;
			varSecond.ownString = KVMX.ksxArray[scriptIndex].exportIdent[exportIdentIndex].ownString;
			break;
		case OP_IMPORT_ARRAY_IDENT:
			scriptIndex = KVMX.getScriptIndex(opSecond.opImportScript);
			exportIdentIndex = KVMX.ksxArray[scriptIndex].getExportIdentIndex((opSecond.opImportNotArray));
			exportIdentIndex += opSecond.opImportArrayIdent;
			varSecond.ownType = KVMX.ksxArray[scriptIndex].exportIdent[exportIdentIndex].ownType;
			varSecond.ownInt = KVMX.ksxArray[scriptIndex].exportIdent[exportIdentIndex].ownInt;
			varSecond.ownF = KVMX.ksxArray[scriptIndex].exportIdent[exportIdentIndex].ownF;
			varSecond.ownString = KVMX.ksxArray[scriptIndex].exportIdent[exportIdentIndex].ownString;
			break;
		case OP_T0:
			varSecond.ownType = g_T0.ownType;
			varSecond.ownInt = g_T0.ownInt;
			varSecond.ownF = g_T0.ownF;
			varSecond.ownString = g_T0.ownString;
			break;
		case OP_T1:
			varSecond.ownType = g_T1.ownType;
			varSecond.ownInt = g_T1.ownInt;
			varSecond.ownF = g_T1.ownF;
			varSecond.ownString = g_T1.ownString;
			break;
		case OP_RETVAL:
			varSecond.ownType = g_RetVal.ownType;
			varSecond.ownInt = g_RetVal.ownInt;
			varSecond.ownF = g_RetVal.ownF;
			varSecond.ownString = g_RetVal.ownString;
			break;
		}
	}

	/**
	 * Pops the top of stackVector and treats any nonzero ownInt as true, whatever the popped type
	 * is.
	 */
	public boolean getBoolean() {
		varSecond = popStack();
		boolean result = false;
		if (varSecond.ownInt == 0) {
			result = false;
		} else {
			result = true;
		}
		return result;
	}

	/**
	 * Pops the top of stackVector and returns ownInt without checking the type; an empty stack
	 * makes elementAt(-1) throw.
	 */
	public int getInt() {
		varSecond = popStack();
		return varSecond.ownInt;
	}

	// 取得某个方法在当前script中的索引
	public int getMethodsIndex(String methodsName) {
		// Linear search comparing trimmed names, returning the first match or -1; the local
		// currentTotalMethods shadows the field and does not change the call depth.
		int methodsIndex = -1;
		int currentTotalMethods = KVMX.ksxArray[ownScriptIndex].methodsArray.length;
		for (int i = 0; i < currentTotalMethods; i++) {
			if (KVMX.ksxArray[ownScriptIndex].methodsArray[i].ownName.trim().equals(methodsName.trim())) {
				methodsIndex = i;
				return methodsIndex;
			}
		}
		return methodsIndex;
	}

	/**
	 * Reads one index operand: register tags carry no payload, and any other tag is followed by a
	 * two-byte value resolved by the two-argument overload.
	 */
	public int getNextInt() {
		byte b0 = readByte();
		int result = -1;
		if (b0 == SydeRaObjectX.OP_T0) {
			result = this.g_T0.ownInt;
		} else if (b0 == SydeRaObjectX.OP_T1) {
			result = this.g_T1.ownInt;
		} else if (b0 == SydeRaObjectX.OP_RETVAL) {
			result = this.g_RetVal.ownInt;
		} else {
			int i0 = readInt();
			result = getNextInt(b0, i0);
		}
		return result;
	}

	/**
	 * Literal ints are returned as they are, globals are read at an absolute slot, exports in the
	 * script at ownScriptIndex, and function locals at stackPoint - ident; any other tag returns
	 * -1.
	 */
	public int getNextInt(int byteCode, int ident) {
		int result = -1;
		if (byteCode == SydeRaObjectX.OP_INT) {
			result = ident;
		} else if (byteCode == SydeRaObjectX.OP_GLOBAL_IDENT) {
			result = stackArray[ident].ownInt;
		} else if (byteCode == SydeRaObjectX.OP_EXPORT_IDENT) {
			result = KVMX.ksxArray[this.ownScriptIndex].exportIdent[ident].ownInt;
		} else if (byteCode == SydeRaObjectX.OP_FUNC_IDENT) {
			result = stackArray[this.stackPoint - ident].ownInt;
		}
		return result;
	}

	public int getObjIndex() {
		return objIndex;
	}

	public int getOwnScriptIndex() {
		return ownScriptIndex;
	}

	public int getState() {
		return ownState;
	}

	/**
	 * Pops the top of stackVector and turns an int or float value into its decimal string by
	 * string concatenation; a string value is returned as it is.
	 */
	public String getString() {
		varSecond = popStack();
		if (varSecond.ownType == VAR_INT) {
			varSecond.ownString = varSecond.ownInt + "";
		} else if (varSecond.ownType == VAR_F) {
			varSecond.ownString = varSecond.ownF + "";
		}
		return varSecond.ownString;
	}

	public int getTotalMethods() {
		return currentTotalMethods;
	}

	/**
	 * Allocates a new stackArray of stackSize empty KSVariable slots, which drops any earlier
	 * frames, and sets the state to STATE_STOP, so a method must be entered before runScript
	 * executes anything.
	 */
	public void init() {
		stackArray = new KSVariable[stackSize];
		for (int i = 0; i < stackSize; i++) {
			stackArray[i] = new KSVariable();
		}
		this.ownState = STATE_STOP;
		this.runTime = 1;
		this.currentTotalMethods = 0;
		this.isNotWait = true;
		isInterrupte = false;
	}

	/**
	 * Sets the raw index only; jump commands then step it back by one because runCommand() adds
	 * one after each command.
	 */
	public void jmpTo(int lineIndex) {
		currentCommandLine = lineIndex;
	}

	/**
	 * Stores varSecond field by field into the place opFirst names; literal tags and method tags
	 * have no storage and fall to the default branch.
	 */
	public void moveVarSecondToVarFirst() {
		switch (opFirst.ownType) {
		case OP_GLOBAL_IDENT:
			stackArray[opFirst.opGlobalIdent].ownType = varSecond.ownType;
			stackArray[opFirst.opGlobalIdent].ownInt = varSecond.ownInt;
			stackArray[opFirst.opGlobalIdent].ownF = varSecond.ownF;
			stackArray[opFirst.opGlobalIdent].ownString = varSecond.ownString;
			break;
		case OP_GLOBAL_ARRAY_IDENT:
			stackArray[opFirst.opGlobalArrayIdent].ownType = varSecond.ownType;
			stackArray[opFirst.opGlobalArrayIdent].ownInt = varSecond.ownInt;
			stackArray[opFirst.opGlobalArrayIdent].ownF = varSecond.ownF;
			stackArray[opFirst.opGlobalArrayIdent].ownString = varSecond.ownString;
			break;
		case OP_EXPORT_IDENT:
			KVMX.ksxArray[ownScriptIndex].exportIdent[opFirst.opExportIdent].ownType = varSecond.ownType;
			KVMX.ksxArray[ownScriptIndex].exportIdent[opFirst.opExportIdent].ownInt = varSecond.ownInt;
			KVMX.ksxArray[ownScriptIndex].exportIdent[opFirst.opExportIdent].ownF = varSecond.ownF;
			KVMX.ksxArray[ownScriptIndex].exportIdent[opFirst.opExportIdent].ownString = varSecond.ownString;
			break;
		case OP_EXPORT_ARRAY_IDENT:
			KVMX.ksxArray[ownScriptIndex].exportIdent[opFirst.opExportArrayIdent].ownType = varSecond.ownType;
			KVMX.ksxArray[ownScriptIndex].exportIdent[opFirst.opExportArrayIdent].ownInt = varSecond.ownInt;
			KVMX.ksxArray[ownScriptIndex].exportIdent[opFirst.opExportArrayIdent].ownF = varSecond.ownF;
			KVMX.ksxArray[ownScriptIndex].exportIdent[opFirst.opExportArrayIdent].ownString = varSecond.ownString;
			break;
		case OP_PARAM:
		case OP_FUNC_IDENT:
			stackArray[stackPoint - opFirst.opFuncIdent].ownType = varSecond.ownType;
			stackArray[stackPoint - opFirst.opFuncIdent].ownInt = varSecond.ownInt;
			stackArray[stackPoint - opFirst.opFuncIdent].ownF = varSecond.ownF;
			stackArray[stackPoint - opFirst.opFuncIdent].ownString = varSecond.ownString;
			break;
		case OP_FUNC_ARRAY_IDENT:
			stackArray[stackPoint - opFirst.opFuncArrayIdent].ownType = varSecond.ownType;
			stackArray[stackPoint - opFirst.opFuncArrayIdent].ownInt = varSecond.ownInt;
			stackArray[stackPoint - opFirst.opFuncArrayIdent].ownF = varSecond.ownF;
			stackArray[stackPoint - opFirst.opFuncArrayIdent].ownString = varSecond.ownString;
			break;
		case OP_IMPORT_NOT_ARRAY:
			int scriptIndex = KVMX.getScriptIndex(opFirst.opImportScript);
			int exportIdentIndex = KVMX.ksxArray[scriptIndex].getExportIdentIndex(opFirst.opImportNotArray);
			KVMX.ksxArray[scriptIndex].exportIdent[exportIdentIndex].ownType = varSecond.ownType;
			KVMX.ksxArray[scriptIndex].exportIdent[exportIdentIndex].ownInt = varSecond.ownInt;
			KVMX.ksxArray[scriptIndex].exportIdent[exportIdentIndex].ownF = varSecond.ownF;
			KVMX.ksxArray[scriptIndex].exportIdent[exportIdentIndex].ownString = varSecond.ownString;
			break;
		case OP_IMPORT_ARRAY_IDENT:
			scriptIndex = KVMX.getScriptIndex(opFirst.opImportScript);
			exportIdentIndex = KVMX.ksxArray[scriptIndex].getExportIdentIndex(opFirst.opImportNotArray);
			exportIdentIndex += opFirst.opImportArrayIdent;
			KVMX.ksxArray[scriptIndex].exportIdent[exportIdentIndex].ownType = varSecond.ownType;
			KVMX.ksxArray[scriptIndex].exportIdent[exportIdentIndex].ownInt = varSecond.ownInt;
			KVMX.ksxArray[scriptIndex].exportIdent[exportIdentIndex].ownF = varSecond.ownF;
			KVMX.ksxArray[scriptIndex].exportIdent[exportIdentIndex].ownString = varSecond.ownString;
			break;
		case OP_T0:
			g_T0.ownType = varSecond.ownType;
			g_T0.ownInt = varSecond.ownInt;
			g_T0.ownF = varSecond.ownF;
			g_T0.ownString = varSecond.ownString;
			break;
		case OP_T1:
			g_T1.ownType = varSecond.ownType;
			g_T1.ownInt = varSecond.ownInt;
			g_T1.ownF = varSecond.ownF;
			g_T1.ownString = varSecond.ownString;
			break;
		case OP_RETVAL:
			g_RetVal.ownType = varSecond.ownType;
			g_RetVal.ownInt = varSecond.ownInt;
			g_RetVal.ownF = varSecond.ownF;
			g_RetVal.ownString = varSecond.ownString;
			break;
		default:
			KDebug.printf("moveVarSecondToVarFirst()" + opFirst.ownType);
		}
	}

	/**
	 * Removes the last element and returns a new copy, so a later change to the result does not
	 * touch anything still on the stack.
	 */
	public KSVariable popStack() {
		int position = stackVector.size() - 1;
		KSVariable temp = (KSVariable) stackVector.elementAt(position);
		stackVector.removeElementAt(position);
		KSVariable result = new KSVariable();
		// 临时需要优化
		result.ownType = temp.ownType;
		result.ownInt = temp.ownInt;
		result.ownF = temp.ownF;
		result.ownString = temp.ownString;
		return result;
	}

	/**
	 * Stores a copy, so later writes to varFirst or varSecond cannot change a value already
	 * pushed.
	 */
	public void pushStack(KSVariable variable) {
		KSVariable result = new KSVariable();
		result.ownType = variable.ownType;
		result.ownInt = variable.ownInt;
		result.ownF = variable.ownF;
		result.ownString = variable.ownString;
		stackVector.addElement(result);
	}

	public byte readByte() {
		byte result = codeArray[codeBeginIndex];
		codeBeginIndex++;
		return result;
	}

	/**
	 * Big-endian, unsigned, two bytes: 0x01 then 0x2C gives 256 + 44 = 300, so every literal and
	 * index read this way lies between 0 and 65535.
	 */
	public int readInt() {
		byte b0 = codeArray[codeBeginIndex];
		byte b1 = codeArray[codeBeginIndex + 1];
		codeBeginIndex += 2;
		return (((b0 & 0xff) << 8) + ((b1 & 0xff) << 0));
	}

	/**
	 * Runs the current command and then moves to the next line; running past the last command
	 * stops the whole script and does not return to a caller, since only RET pops a frame.
	 */
	public void runCommand() {
		if (currentCommandLine < currentCommandLength) {
			runCommand(currentCommandLine);
			++currentCommandLine;
		} else {
			ownState = STATE_STOP;
		}
	}

	/**
	 * Each command is its own byte array in methodsNow.codeArray, and reading starts again at byte
	 * 0, so operands never run into the next command.
	 */
	public void runCommand(int commandLineIndex) {
		codeArray = methodsNow.codeArray[commandLineIndex];
		codeBeginIndex = 0;
		// 该条命令字节码
		int command = readByte();
		switch (command) {
		// 以下命令长度为一
		case EXP:
		case CONCAT:
		case GETCHAR:
		case SETCHAR:
		case EXIT:
			break;
		// The destination's old value is not needed, so only the source is loaded before the
		// store.
		case MOV: {
			writeOpFirst();
			writeOpSecond();
			createVarSecond();
			moveVarSecondToVarFirst();
			break;
		}
		// A string on either side makes the result the concatenation of both returnString()
		// values; otherwise the ints are added with Java's wrap-around, for example 7 + 5 stores
		// 12 into the first operand.
		case ADD: {// 3个字节码
			writeOpFirst();
			writeOpSecond();
			createVarFirst();
			createVarSecond();
			if (varFirst.ownType == VAR_STRING) {
				varSecond.ownString = varFirst.returnString() + varSecond.returnString();
			} else if (varSecond.ownType == VAR_STRING) {
				varSecond.ownString = varFirst.returnString() + varSecond.returnString();
			} else {
				varSecond.ownInt = varFirst.ownInt + varSecond.ownInt;
			}
			moveVarSecondToVarFirst();
			break;
		}
		// 暂时没有做float型的运算
		case SUB: {// 3个字节码
			writeOpFirst();
			writeOpSecond();
			createVarFirst();
			createVarSecond();
			varSecond.ownInt = varFirst.ownInt - varSecond.ownInt;
			moveVarSecondToVarFirst();
			break;
		}
		case MUL: {
			writeOpFirst();
			writeOpSecond();
			createVarFirst();
			createVarSecond();
			varSecond.ownInt = varFirst.ownInt * varSecond.ownInt;
			moveVarSecondToVarFirst();
			break;
		}
		case DIV: {
			writeOpFirst();
			writeOpSecond();
			createVarFirst();
			createVarSecond();
			// Java integer division truncates toward zero (-7 / 2 = -3), and a zero divisor throws
			// ArithmeticException.
			varSecond.ownInt = varFirst.ownInt / varSecond.ownInt;
			moveVarSecondToVarFirst();
			break;
		}
		case MOD: {
			writeOpFirst();
			writeOpSecond();
			createVarFirst();
			createVarSecond();
			// The sign follows the dividend: -7 % 3 stores -1.
			varSecond.ownInt = varFirst.ownInt % varSecond.ownInt;
			moveVarSecondToVarFirst();
			break;
		}
		// NOT and NEG are both a bitwise not of the operand, stored back in it.
		case NOT:
		case NEG: {
			writeOpFirst();
			// Pointing opSecond at opFirst lets createVarSecond load the single operand; the new
			// OP below keeps a later writeOpSecond from overwriting opFirst through the shared
			// object. For example, ~5 stores -6 for both opcodes.
			opSecond = opFirst;
			createVarSecond();
			opSecond = new OP();
			varSecond.ownInt = ~varSecond.ownInt;
			moveVarSecondToVarFirst();
			break;
		}
		// Read, add one, write back to the same place; INT_MAX wraps to INT_MIN.
		case INC: {
			writeOpFirst();
			opSecond = opFirst;
			createVarSecond();
			opSecond = new OP();
			varSecond.ownInt++;
			moveVarSecondToVarFirst();
			break;
		}
		case DEC: {
			writeOpFirst();
			opSecond = opFirst;
			createVarSecond();
			opSecond = new OP();
			varSecond.ownInt--;
			moveVarSecondToVarFirst();
			break;
		}
		case AND: {
			writeOpFirst();
			writeOpSecond();
			createVarFirst();
			createVarSecond();
			varSecond.ownInt = varFirst.ownInt & varSecond.ownInt;
			moveVarSecondToVarFirst();
			break;
		}
		case OR: {
			writeOpFirst();
			writeOpSecond();
			createVarFirst();
			createVarSecond();
			varSecond.ownInt = varFirst.ownInt | varSecond.ownInt;
			moveVarSecondToVarFirst();
			break;
		}
		case XOR: {
			writeOpFirst();
			writeOpSecond();
			createVarFirst();
			createVarSecond();
			varSecond.ownInt = varFirst.ownInt ^ varSecond.ownInt;
			moveVarSecondToVarFirst();
			break;
		}
		case SHL: {
			writeOpFirst();
			writeOpSecond();
			createVarFirst();
			createVarSecond();
			// Java uses only the low five bits of the count, so 1 << 33 stores 2.
			varSecond.ownInt = varFirst.ownInt << varSecond.ownInt;
			moveVarSecondToVarFirst();
			break;
		}
		case SHR: {
			writeOpFirst();
			writeOpSecond();
			createVarFirst();
			createVarSecond();
			// Arithmetic shift that keeps the sign: -8 >> 1 stores -4.
			varSecond.ownInt = varFirst.ownInt >> varSecond.ownInt;
			moveVarSecondToVarFirst();
			break;
		}
		// Conditional jumps compare the ownInt of the first two operands and take their target
		// from a third operand, which must be OP_LABEL.
		case JE: {
			writeOpFirst();
			writeOpSecond();
			writeOpThird();
			createVarFirst();
			createVarSecond();
			if (varFirst.ownInt == varSecond.ownInt) {
				jmpTo(opThird.opLabel);
				// runCommand() adds one after this returns, so jumping to label 5 sets 5, steps
				// back to 4 and resumes at 5.
				currentCommandLine--;
			}
			break;
		}
		case JNE: {
			writeOpFirst();
			writeOpSecond();
			writeOpThird();
			createVarFirst();
			createVarSecond();
			if (varFirst.ownInt != varSecond.ownInt) {
				jmpTo(opThird.opLabel);
				currentCommandLine--;
			}
			break;
		}
		case JG: {
			writeOpFirst();
			writeOpSecond();
			writeOpThird();
			createVarFirst();
			createVarSecond();
			if (varFirst.ownInt > varSecond.ownInt) {
				jmpTo(opThird.opLabel);
				currentCommandLine--;
			}
			break;
		}
		case JL: {
			writeOpFirst();
			writeOpSecond();
			writeOpThird();
			createVarFirst();
			createVarSecond();
			if (varFirst.ownInt < varSecond.ownInt) {
				jmpTo(opThird.opLabel);
				currentCommandLine--;
			}
			break;
		}
		// The target comes through createVarFirst, so it may be a label or any int-valued operand.
		case JMP: {// 跳到指定label
			writeOpFirst();
			createVarFirst();
			jmpTo(varFirst.ownInt);
			currentCommandLine--;
			break;
		}
		case JGE: {
			writeOpFirst();
			writeOpSecond();
			writeOpThird();
			createVarFirst();
			createVarSecond();
			if (varFirst.ownInt >= varSecond.ownInt) {
				jmpTo(opThird.opLabel);
				currentCommandLine--;
			}
			break;
		}
		case JLE: {
			writeOpFirst();
			writeOpSecond();
			writeOpThird();
			createVarFirst();
			createVarSecond();
			if (varFirst.ownInt <= varSecond.ownInt) {
				jmpTo(opThird.opLabel);
				currentCommandLine--;
			}
			break;
		}
		// Pushes a copy of the operand's current value onto the shared stackVector.
		case PUSH: {// 入栈
			writeOpFirst();
			createVarFirst();
			pushStack(varFirst);
			break;
		}
		// Pops into varSecond and stores it at the destination; an empty stackVector throws.
		case POP: {// 出栈
			writeOpFirst();
			varSecond = popStack();
			moveVarSecondToVarFirst();
			break;
		}
		case CALL: {// 调用方法
			writeOpFirst();
			int savedScriptIndex = ownScriptIndex;
			// runMethods looks methods up in ownScriptIndex, so it is pointed at the running
			// method's script for the lookup and restored afterwards.
			ownScriptIndex = currentMethodsScriptIndex;
			runMethods(opFirst.opFuncMethods);
			ownScriptIndex = savedScriptIndex;
			currentCommandLine--;
			break;
		}
		// 回调上层API
		case CALLHOST: {
			writeOpFirst();
			int index = opFirst.opHostApi.indexOf("_");
			if (index == -1) {
				nativeAPI.callAPI(this, opFirst.opHostApi);
			} else {
				String className = opFirst.opHostApi.substring(0, index);
				String apiName = opFirst.opHostApi.substring(index + 1, opFirst.opHostApi.length());
				KVMX.getInstance().callAPI(this, className, apiName);
			}
			break;
		}
		case CALLEXPORT: {
			writeOpFirst();
			runImportMethods(opFirst.opImportScript, opFirst.opImportNotArray);
			currentCommandLine--;
			break;
		}
		// Stops the run loop for the operand's value in milliseconds; the increment in
		// runCommand() still happens, so execution resumes at the next command.
		case PAUSE: {
			writeOpFirst();
			createVarFirst();
			toPauseState(varFirst.ownInt);
			break;
		}
		case RET: {// 返回
			toRet();
			// 当命令执行完毕后指针会自动加1,因此回退命令数指针
			currentCommandLine--;
			break;
		}
		default: {
			KDebug.printf("没有此命令");
		}
		}
	}

	/**
	 * Uses the same frame layout as runMethods, but finds the target script with
	 * KVMX.getScriptIndex and the method by name, so the callee runs with that script's strings
	 * and imports through currentMethodsScriptIndex.
	 */
	public void runImportMethods(String scriptName, String methodsName) {
		if (currentTotalMethods > 0) {
			stackPoint += 3;
			stackArray[stackPoint].ownInt = currentMethodsScriptIndex;
			stackArray[stackPoint - 1].ownInt = currentMethodsIndex;
			stackArray[stackPoint - 2].ownInt = currentCommandLine; // 从下一行继续执行
		}
		// 目标脚本的索引
		int targetIndex = KVMX.getScriptIndex(scriptName);
		int methodsIndex = KVMX.ksxArray[targetIndex].getMethdosIndex(methodsName);
		methodsNow = KVMX.ksxArray[targetIndex].methodsArray[methodsIndex];
		stackPoint = stackPoint + methodsNow.stackSize;
		currentMethodsScriptIndex = targetIndex;
		currentMethodsStackSize = methodsNow.stackSize;
		currentTotalMethods++;
		currentMethodsScriptIndex = targetIndex;
		currentMethodsIndex = methodsIndex;
		currentCommandLine = 0;
		currentCommandLength = KVMX.ksxArray[targetIndex].methodsArray[methodsIndex].codeArray.length;
		ownState = STATE_RUN;
	}

	/**
	 * Enters a method of this script. When already inside a method, three slots above stackPoint
	 * save the caller: the script index at stackPoint, the method index at stackPoint-1 and the
	 * command line at stackPoint-2. stackPoint then moves up by the callee's stackSize, and its
	 * locals are read as stackPoint - ident. Example: stackPoint 10 with stackSize 5 saves into
	 * slots 13, 12 and 11 and leaves stackPoint at 18, so ident 1 is slot 17. A slot past
	 * stackArray's length throws ArrayIndexOutOfBoundsException.
	 */
	public void runMethods(int methodsIndex) {
		if (currentTotalMethods > 0) {
			stackPoint += 3;
			stackArray[stackPoint].ownInt = currentMethodsScriptIndex;
			stackArray[stackPoint - 1].ownInt = currentMethodsIndex;
			stackArray[stackPoint - 2].ownInt = currentCommandLine; // 从下一行继续执行
		}
		methodsNow = KVMX.ksxArray[ownScriptIndex].methodsArray[methodsIndex];
		stackPoint += methodsNow.stackSize;
		currentMethodsScriptIndex = ownScriptIndex;
		currentMethodsStackSize = methodsNow.stackSize;
		currentTotalMethods++;
		currentMethodsIndex = methodsIndex;
		currentCommandLine = 0;
		currentCommandLength = KVMX.ksxArray[ownScriptIndex].methodsArray[methodsIndex].codeArray.length;
		ownState = STATE_RUN;
	}

	/**
	 * Resolves the name in the script at ownScriptIndex; an unknown name only prints a debug
	 * message and leaves the state as it was.
	 */
	public void runMethods(String methodsName) {
		int methodsIndex = getMethodsIndex(methodsName);
		if (methodsIndex == -1) {
			KDebug.printf("脚本没有这个方法" + methodsName + "ownScriptIndex =" + ownScriptIndex + " scriptName ="
					+ KVMX.ksxArray[ownScriptIndex].scriptName);
		} else {
			runMethods(methodsIndex);
		}
	}

	/**
	 * Switches back to STATE_RUN only once strictly more than pauseTime ms have passed: a 500 ms
	 * pause started at 1000 is still paused at 1500 and runs at 1501. Commands resume on the next
	 * runScript call.
	 */
	public void runPause() {
		if (System.currentTimeMillis() - pauseTimeCount > pauseTime) {
			ownState = STATE_RUN;
		}
	}

	/**
	 * In STATE_RUN this runs commands until the state changes (PAUSE, a final RET, or running past
	 * the end), waiting is switched on, the shared interrupt flag is set, or isReturn is set.
	 */
	public void runScript() {
		// 调用主方法中的语句
		if (ownState == STATE_RUN) {
			this.isReturn = false;
			while (isNotWait && ownState == STATE_RUN) {
				if (isInterrupte) {
					break;
				}
				runCommand();
				if (isReturn) {
					break;
				}
			}
		} else if (ownState == STATE_STOP) {
			runStop();
		} else if (ownState == STATE_PAUSE) {
			runPause();
		}
	}

	public void runStop() {

	}

	public void setObjIndex(int objIndex) {
		this.objIndex = objIndex;
	}

	public void setOwnScriptIndex(int id) {
		ownScriptIndex = id;
	}

	/**
	 * Host APIs call these to hand a result to the script, which reads it through OP_RETVAL; the
	 * boolean form stores 1 or 0 as an int.
	 */
	public void setRetVal(int value) {
		g_RetVal.ownType = VAR_INT;
		g_RetVal.ownInt = value;
	}

	public void setRetVal(String value) {
		g_RetVal.ownType = VAR_STRING;
		g_RetVal.ownString = value;
	}

	public void setRetVal(boolean value) {
		g_RetVal.ownType = VAR_INT;
		if (value) {
			g_RetVal.ownInt = 1;
		} else {
			g_RetVal.ownInt = 0;
		}
	}

	/**
	 * Values below 1 are ignored, so runTime stays at least 1.
	 */
	public void setRunTime(int runTime) {
		if (runTime >= 1) {
			this.runTime = runTime;
		}
	}

	/**
	 * Values below 1 are ignored; the new size is used only when init() runs.
	 */
	public void setStackSize(int size) {
		if (size >= 1) {
			stackSize = size;
		}
	}

	public void setState(int state) {
		ownState = state;
	}

	public void setWait(boolean isNotWait) {
		this.isNotWait = isNotWait;
	}

	/**
	 * Pause duration in milliseconds and its start time, set by toPauseState and checked by
	 * runPause.
	 */
	public int pauseTime;

	public long pauseTimeCount;

	/**
	 * Records the start time and the duration; runScript then calls runPause instead of executing
	 * commands.
	 */
	public void toPauseState(int time) {
		this.ownState = SydeRaObjectX.STATE_PAUSE;
		pauseTimeCount = System.currentTimeMillis();
		pauseTime = time;
	}

	/**
	 * At depth 0 the script stops and stackPoint is set to 3. Otherwise the callee frame is
	 * dropped and the saved caller is restored: with stackPoint 18 and stackSize 5 it reads slots
	 * 13, 12 and 11, lowers stackPoint to 10 and sets the next line to the saved line plus one.
	 */
	public void toRet() {
		currentTotalMethods--;
		if (currentTotalMethods < 1) {// 从主方法返回
			this.ownState = STATE_STOP;
			// 脚本结束
			currentCommandLine = 0;
			currentCommandLength = 0;
			stackPoint = 3;
		} else {
			stackPoint = stackPoint - this.currentMethodsStackSize;
			int tempMethodsScriptIndex = stackArray[stackPoint].ownInt;
			int tempMethodsIndex = stackArray[stackPoint - 1].ownInt;
			int tempCommandLine = stackArray[stackPoint - 2].ownInt;
			stackPoint = stackPoint - 3;
			methodsNow = KVMX.ksxArray[tempMethodsScriptIndex].methodsArray[tempMethodsIndex];
			currentMethodsStackSize = methodsNow.stackSize;
			currentMethodsScriptIndex = tempMethodsScriptIndex;
			currentMethodsIndex = tempMethodsIndex;
			currentCommandLine = tempCommandLine + 1;
			currentCommandLength = KVMX.ksxArray[tempMethodsScriptIndex].methodsArray[tempMethodsIndex].codeArray.length;
			ownState = STATE_RUN;
		}
	}

	/**
	 * Decodes the first operand starting at codeBeginIndex, so it must be called before
	 * writeOpSecond and writeOpThird; each case consumes exactly that tag's payload bytes, which
	 * puts the next operand at the right offset.
	 */
	public void writeOpFirst() {
		opFirst.ownType = readByte();
		switch (opFirst.ownType) {
		case OP_INT:
			opFirst.opInt = readInt();
			break;
		// Float operands carry no payload bytes here, so opF is not updated.
		case OP_F:
			break;
		// If the index is past stringList, opString keeps its previous value.
		case OP_STRING: {
			int index = readInt();
			if ((KVMX.ksxArray[currentMethodsScriptIndex] != null) && (KVMX.ksxArray[currentMethodsScriptIndex].stringList != null)
					&& (index < KVMX.ksxArray[currentMethodsScriptIndex].stringList.length))
				opFirst.opString = KVMX.ksxArray[currentMethodsScriptIndex].stringList[index];
			break;
		}
		case OP_T0:
		case OP_T1:
		case OP_RETVAL:
			break;
		case OP_GLOBAL_IDENT:
			opFirst.opGlobalIdent = readInt();
			break;
		// An array operand is a two-byte base followed by a nested index operand: 05 00 0A 01 00
		// 03 gives slot 10 + 3 = 13.
		case OP_GLOBAL_ARRAY_IDENT:
			opFirst.opGlobalArrayIdent = readInt();
			opFirst.opGlobalArrayIdent += this.getNextInt();
			break;
		case OP_EXPORT_IDENT:
			opFirst.opExportIdent = readInt();
			break;
		case OP_EXPORT_ARRAY_IDENT:
			opFirst.opExportArrayIdent = readInt();
			opFirst.opExportArrayIdent += this.getNextInt();
			break;
		case OP_FUNC_IDENT:
		case OP_PARAM:
			opFirst.opFuncIdent = readInt();
			break;
		case OP_FUNC_ARRAY_IDENT:
			opFirst.opFuncArrayIdent = readInt();
			opFirst.opFuncArrayIdent += this.getNextInt();
			break;
		// Layout: a two-byte index into importClassName, one byte that is read and ignored, then a
		// two-byte stringList index naming the exported variable.
		case OP_IMPORT_NOT_ARRAY:
			int callScriptIndex = readInt();
			opFirst.opImportScript = KVMX.ksxArray[currentMethodsScriptIndex].importClassName[callScriptIndex];
			readByte();
			int i0 = readInt();
			opFirst.opImportNotArray = KVMX.ksxArray[currentMethodsScriptIndex].stringList[i0];
			break;
		case OP_IMPORT_ARRAY_IDENT:
			callScriptIndex = readInt();
			opFirst.opImportScript = KVMX.ksxArray[currentMethodsScriptIndex].importClassName[callScriptIndex];
			readByte();
			i0 = readInt();
			opFirst.opImportNotArray = KVMX.ksxArray[currentMethodsScriptIndex].stringList[i0];
			opFirst.opImportArrayIdent = this.getNextInt();
			break;
		case OP_FUNC_METHODS:
			opFirst.opFuncMethods = readInt();
			break;
		case OP_HOST_API: {
			int index = readInt();
			if (KVMX.ksxArray[currentMethodsScriptIndex] != null && KVMX.ksxArray[currentMethodsScriptIndex].stringList != null
					&& index < KVMX.ksxArray[currentMethodsScriptIndex].stringList.length)
				opFirst.opHostApi = KVMX.ksxArray[currentMethodsScriptIndex].stringList[index];
			break;
		}
		case OP_LABEL:
			opFirst.opLabel = readInt();
			break;
		default:
			KDebug.printf("OPFIRST TYPE UNKONW");
		}
	}

	/**
	 * Decodes the second operand in the same layout as writeOpFirst, except that string and
	 * host-API indexes are used without a bounds check, so an out-of-range index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void writeOpSecond() {
		opSecond.ownType = readByte();
		switch (opSecond.ownType) {
		case OP_INT:
			opSecond.opInt = readInt();
			break;
		case OP_F:
			break;
		case OP_STRING: {
			int index = readInt();
			opSecond.opString = KVMX.ksxArray[currentMethodsScriptIndex].stringList[index];
			break;
		}
		case OP_T0:
		case OP_T1:
		case OP_RETVAL:
			break;
		case OP_GLOBAL_IDENT:
			opSecond.opGlobalIdent = readInt();
			break;
		case OP_GLOBAL_ARRAY_IDENT:
			opSecond.opGlobalArrayIdent = readInt();
			opSecond.opGlobalArrayIdent += this.getNextInt();
			break;
		case OP_EXPORT_IDENT:
			opSecond.opExportIdent = readInt();
			break;
		case OP_EXPORT_ARRAY_IDENT:
			opSecond.opExportArrayIdent = readInt();
			opSecond.opExportArrayIdent += this.getNextInt();
			break;
		case OP_FUNC_IDENT:
		case OP_PARAM:
			opSecond.opFuncIdent = readInt();
			break;
		case OP_FUNC_ARRAY_IDENT:
			opSecond.opFuncArrayIdent = readInt();
			opSecond.opFuncArrayIdent += this.getNextInt();
			break;
		case OP_IMPORT_NOT_ARRAY:
			int callScriptIndex = readInt();
			opSecond.opImportScript = KVMX.ksxArray[currentMethodsScriptIndex].importClassName[callScriptIndex];
			readByte();
			int i0 = readInt();
			opSecond.opImportNotArray = KVMX.ksxArray[currentMethodsScriptIndex].stringList[i0];
			break;
		case OP_IMPORT_ARRAY_IDENT:
			callScriptIndex = readInt();
			opSecond.opImportScript = KVMX.ksxArray[currentMethodsScriptIndex].importClassName[callScriptIndex];
			readByte();
			i0 = readInt();
			opSecond.opImportNotArray = KVMX.ksxArray[currentMethodsScriptIndex].stringList[i0];
			opSecond.opImportArrayIdent = this.getNextInt();
			break;
		case OP_FUNC_METHODS:
			opSecond.opFuncMethods = readInt();
			break;
		case OP_HOST_API: {
			int index = readInt();
			opSecond.opHostApi = KVMX.ksxArray[currentMethodsScriptIndex].stringList[index];
			break;
		}
		case OP_LABEL:
			opSecond.opLabel = readInt();
			break;
		default:
			KDebug.printf("OPSECOND TYPE UNKONW");
		}
	}

	/**
	 * The third operand is used only by conditional jumps; any tag other than OP_LABEL prints a
	 * debug message, reads no payload and leaves opLabel at its previous value.
	 */
	public void writeOpThird() {
		opThird.ownType = readByte();
		switch (opThird.ownType) {
		case OP_LABEL:
			opThird.opLabel = readInt();
			break;
		default:
			KDebug.printf("OPTHIRD TYPE UNKONW");
		}
	}
}
