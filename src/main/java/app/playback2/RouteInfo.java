/*
 * Describes a route (name, type, tag, title, key, target, source, extra return mode and jump
 * target), filled either field by field or through the nested fluent builder. Each builder setter
 * stores one value and returns the same builder for chaining. build passes the builder to the
 * RouteInfo constructor, which copies every builder field. Both classes share defaults: key starts
 * as keyStart, extraReturnMode as -1, and tag and title as empty strings.
 */
package app.playback2;

public class RouteInfo implements Cloneable {
	/**
	 * 生成器
	 */
	public static class RouteInfoBuilder{
		public String routeName;
		public int routeType;
		public String tag = "";
		public String title = "";
		public String key = "keyStart";
		public String target = "";
		public String source;
		public int extraReturnMode = -1;
		public String jumpTarget;

		/**
		 * These static accessors take the builder as a parameter rather than reading this; the
		 * constructor calls them through the instance, which Java binds statically to the same
		 * methods.
		 */
		public static String getRouteName(RouteInfoBuilder builder){
			return builder.routeName;
		}

		public static int getRouteType(RouteInfoBuilder builder){
			return builder.routeType;
		}

		public static String getTag(RouteInfoBuilder builder){
			return builder.tag;
		}

		public static String getTitle(RouteInfoBuilder builder){
			return builder.title;
		}

		public static String getKey(RouteInfoBuilder builder){
			return builder.key;
		}

		public static String getTarget(RouteInfoBuilder builder){
			return builder.target;
		}

		public static String getSource(RouteInfoBuilder builder){
			return builder.source;
		}

		public static int getExtraReturnMode(RouteInfoBuilder builder){
			return builder.extraReturnMode;
		}

		public static String getJumpTarget(RouteInfoBuilder builder){
			return builder.jumpTarget;
		}
		
		public RouteInfoBuilder setRouteName(String routeName){
			this.routeName = routeName;
			return this;
		}
		
		public RouteInfoBuilder setRouteType(int routeType){
			this.routeType = routeType;
			return this;
		}
		
		public RouteInfoBuilder setTag(String tag){
			this.tag = tag;
			return this;
		}
		
		public RouteInfoBuilder setTitle(String title){
			this.title = title;
			return this;
		}

		public RouteInfoBuilder setKey(String key){
			this.key = key;
			return this;
		}
		
		public RouteInfoBuilder setTarget(String target){
			this.target = target;
			return this;
		}
		
		public RouteInfoBuilder setSource(String source){
			this.source = source;
			return this;
		}
		
		//-1 表示不处理，0 表示直接exit app，1 表示跳转到主页面
		public RouteInfoBuilder setExtraReturnMode(int mode){
			this.extraReturnMode = mode;
			return this;
		}
		
		public RouteInfoBuilder setJumpTarget(String target){
			this.jumpTarget = target;
			return this;
		}
		
		/**
		 * Each call creates a new RouteInfo from the current values, so one builder can produce
		 * several objects, and later setter calls do not change ones already built.
		 */
		public RouteInfo build() {
			return new RouteInfo(this);
		}
	}

	public String routeName;
	public int routeType;
	public String tag = ""; // 子页面标识
	public String title = "";
	public String target;
	public String source;
    public String key = "keyStart"; //default key
    /**
     * extraLabel and extraText have no builder counterpart, so objects made through the builder
     * keep these empty-string defaults unless the fields are set directly.
     */
    public String extraLabel = "";
    public int extraReturnMode = -1;
    public String extraText = "";
    public String jumpTarget;

    public RouteInfo() {
    }

    /**
     * Shallow copy from Object.clone: the String fields are shared, which is harmless because they
     * are immutable. The class declares Cloneable, so this call returns the copy.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Copies the nine builder fields; target receives the builder's empty-string default, whereas
     * the no-argument constructor leaves target null.
     */
    public RouteInfo(RouteInfoBuilder builder) {
    	this.routeName = builder.getRouteName(builder);
    	this.routeType = builder.getRouteType(builder);
    	this.tag = builder.getTag(builder);
    	this.title = builder.getTitle(builder);
    	this.key = builder.getKey(builder);
    	this.target = builder.getTarget(builder);
    	this.source = builder.getSource(builder);
    	this.extraReturnMode = builder.getExtraReturnMode(builder);
    	this.jumpTarget = builder.getJumpTarget(builder);
    }
}
