// @Description("Standard C library")
// @Library("c")

// @Function
int abs(
    // @Arg
    int j);

// @Function
int atoi(
    // @Arg
    String s);
