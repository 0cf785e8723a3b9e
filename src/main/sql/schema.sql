-- The app's tables, with the columns that its SQL names. Column order matters where the app
-- inserts with INSERT ... values(...) and no column list.

CREATE TABLE IF NOT EXISTS HHPatentCode (
    HHPatentCode text,
    HHPatentName text,
    Password text,
    F1 text
);

CREATE TABLE IF NOT EXISTS HHDoctorCode (
    DoctorCode text,
    DoctorName text,
    DoctorNickName text,
    DoctorNickName1 text,
    DoctorNickName2 text,
    DoctorNickName3 text,
    DoctorAddress text,
    Passwoed text,
    F1 text,
    HHDoctarState text,
    DoctorSpecieltyCode text
);

-- MMMainGr 1: a state; 2: a sub-state of the state whose GrCode is MainGr
CREATE TABLE IF NOT EXISTS HHState (
    GrCode text,
    GrName text,
    MMMainGr integer,
    MainGr text
);

-- MenuId 4: the specialties
CREATE TABLE IF NOT EXISTS HHPrograms (
    MenuId integer,
    ProgId text,
    ProgArabicName text
);

-- Done 1: written by the patient, 0: by the doctor; Done1 1: answered
CREATE TABLE IF NOT EXISTS HHMessages (
    PatiwntCode text,
    DoctorCode text,
    DateTime text,
    Text text,
    Done text,
    Done1 text,
    Done2 text
);

-- BookDate: when the booking was made; BookingDate: the day booked, M/D/YYYY
CREATE TABLE IF NOT EXISTS DoctorBooking (
    PatientCode text,
    DoctorCode text,
    BookDate text,
    BookingDate text,
    Done text,
    Done1 text,
    Done2 text
);

CREATE TABLE IF NOT EXISTS NewRegister (
    Name text,
    Tel text,
    IdNumber text,
    RegisterDate text,
    Address text,
    Notes text
);
